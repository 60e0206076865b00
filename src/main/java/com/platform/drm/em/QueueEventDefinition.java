/*
 * An event definition whose source is one named queue, kept in m_queue beside the fields the
 * superclass holds. It is built either from values through the setters or from a stored element,
 * where the superclass parses the shared fields and the Queue text is read afterwards.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueueEventDefinition extends EventDefinition implements EventConstants {

	private String m_queue;
	public QueueEventDefinition (){
	}
	public  QueueEventDefinition (String id, String eventText, String severity, String metric,
			String metricDescription, String op, String operand, FiringPattern fp,
             boolean nc, FiringFrequency ff, Notification nf, Command command,
			String queue) {
		setId(id);
		setEventText(eventText);
		setSeverity(severity);
		setMetric(metric);
		setMetricDescription(metricDescription);
		setOp(op);
		setOperand(operand);
		setFiringPattern(fp);
		setNotifyClusterware(nc);
		setFiringFrequency(ff);
		setNotification(nf);
		setCommand(command);
		m_queue = queue;
	}

	public LinkedList getSource() {
		// Returns a list of zero or one queue names; it is empty when no queue is set.
		LinkedList outList= new LinkedList();
		if(m_queue!=null)
			outList.add(getQueue());
		return outList;
	}

	public String getQueue(){
		if(m_queue==null){
			Debug.print(this,"getQueue",4,true,"<Source> has no value");

		}
		return m_queue;
	}

	public void setQueue(String q) {
		m_queue = q;
	}

	protected String getType(){
		return "Queue";
	}

	QueueEventDefinition(Element element) throws DRMException{
		super(element);
		Element qElement = getQueueElement(element);
		String qname = DefaultDocument.getElementText(qElement);
		setQueue(qname);
	}

	private Element getQueueElement(Element parent){
		// getElementsByTagName searches all descendants, not just direct children, and the first
		// match in document order wins.
		NodeList nodelist = parent.getElementsByTagName("Queue");
		if(nodelist.getLength()<1){
			Debug.print(this,"getQueueElement",4,true,
				"<Queue> not found");
			return null;
		}

		return (Element)nodelist.item(0);
	}

	/**
	 * Prints only id, operator and operand; the queue and the other fields are left out.
	 */
	public void display(){
		System.err.println("*** ENTER QueueEventDefinition.display() ***");

		System.err.println("    id=<" + getId() + ">");
		System.err.println("    op=<" + getOp() + ">");		
		System.err.println("    operand=<" + getOperand() + ">");	

		System.err.println("*** EXIT QueueEventDefinition.display() ***");
	}

}
