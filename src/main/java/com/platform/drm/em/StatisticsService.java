/*
 * Asks the host management service which hosts have a failed-job ratio past a threshold, and
 * returns their names. queryJobFailRate builds a StatisticsRequest and invokes
 * WM_ListHostExitedJobs through a ServiceInvoker. It then reads host names out of the response's
 * hostList element.
 */
package com.platform.drm.em;

import com.platform.drm.ServiceInvoker;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.ac.Response;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class StatisticsService {
	static LinkedList queryJobFailRate(LinkedList hostList, String opCode, String threshold) {
		Debug.print("StatisticsService", "queryJobFailRate", 4, true, "ENTER");

		// Type and model lists are sent empty, and ratio carries the threshold string unchanged.
		StatisticsRequest request = new StatisticsRequest();
		request.addCompoundParam("hostList", "item", hostList);
		request.addParam("typeList", "");
		request.addParam("modelList", "");
		request.addParam("ratio", threshold);

		Debug.print("StatisticsService", "queryJobFailRate", 4, true, "op is", opCode);
		Debug.print("StatisticsService", "queryJobFailRate", 4, true, "threshold =", threshold);
		String op;
		// Only ">=" maps to OVER; every other operator, including ">", "<" and "=", becomes UNDER.
		if (opCode.equals(">="))
			op = "OVER";
		else
			op = "UNDER";

		request.addParam("operCode", op);

		ServiceInvoker invoker=null;
		LinkedList outList = new LinkedList();
		try{
			ServiceInvokerFactory.getInstance();
			invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
			Response response = (Response)invoker.invokeMethod("WM_ListHostExitedJobs", request);

			// A null response, or one with no first node, returns an empty list.
			if (response != null)
			{
				NodeList list = response.getNodeList();
				Node node = list.item(0);
				if (node != null)
				{
					Debug.print("StatisticsService", "queryJobFailRate", 4, true, "list nodename= =", node.getNodeName());
					// Navigation is positional: the first child must be pollTime and its very next
					// sibling hostList, with no text node between them.
					node = node.getFirstChild();
					Debug.print("StatisticsService", "queryJobFailRate", 4, true, "pollTime =", node.getNodeName());
					node = node.getNextSibling();
					Debug.print("StatisticsService", "queryJobFailRate", 4, true, "hostList =", node.getNodeName());

					NodeList itemList = node.getChildNodes();
					for (int i=0; i<itemList.getLength(); i++)
					{
						Node nodeItem = itemList.item(i);
						Debug.print("StatisticsService", "queryJobFailRate", 4, true, "item =", nodeItem.getNodeName());
						Node text = nodeItem.getFirstChild();
						// Items with no child, whose first child is not text, or whose text is
						// empty, are skipped, as is the whitespace between items.
						if (text != null && text.getNodeType() == Node.TEXT_NODE)
						{
							String hostname = text.getNodeValue();
							if ( (hostname != null) && (! hostname.equals("")) )
							{
								Debug.print("StatisticsService", "queryJobFailRate", 4, true, "hostname= =", hostname);
								outList.add(hostname);
							}
						}
					}
				}
				else
					Debug.print("StatisticsService", "queryJobFailRate", 4, true, "<hostList> is null");
			}
		}
		catch(Exception e){
			Debug.print("StatisticsService", "queryJobFailRate", e);
			return outList;
		}
		Debug.print("StatisticsService", "queryJobFailRate", 4, true, "EXIT");
		return outList;
	}
}
