/*
 * An event definition whose source is a set of host groups and host names. It reads them from a
 * Source element, converts the host list to and from ";"-separated text, and resolves everything
 * into the list of names that Guard polls. Group "ALL" replaces any other groups and makes
 * getSource return just "ALL", which Guard turns into every cluster host. addHost and getSource
 * drop duplicate host names, but setHostList and XML parsing keep them.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostEventDefinition extends EventDefinition
  implements EventConstants
{
  private LinkedList m_sourceList = new LinkedList();
  private LinkedList m_hostList = new LinkedList();
  private LinkedList m_groupList = new LinkedList();

  public HostEventDefinition()
  {
  }

  /**
   * getElementsByTagName finds Group and Hosts elements at any depth under Source. Reaching an
   * "ALL" group returns early, so any Hosts elements are never read.
   */
  HostEventDefinition(Element element) throws DRMException
  {
    super(element);
    Element srcElement = getSourceElement(element);

    NodeList nodeList = srcElement.getElementsByTagName("Group");
    for (int gn = 0; gn < nodeList.getLength(); gn++) {
      Element groupElement = (Element)nodeList.item(gn);
      String group = DefaultDocument.getElementText(groupElement);
      addGroup(group);
      if (group.equals("ALL")) {
        return;
      }
    }
    nodeList = srcElement.getElementsByTagName("Hosts");
    for (int nh = 0; nh < nodeList.getLength(); nh++) {
      Element hostElement = (Element)nodeList.item(nh);
      String hosts = DefaultDocument.getElementText(hostElement);
      addHostList(hosts);
    }
  }

  /**
   * The given list object itself becomes the host list, so later changes the caller makes to it
   * show up here. No groups are set.
   */
  public HostEventDefinition(String id, String eventText, String severity, String metric, String metricDescription, String op, String operand, FiringPattern fp, boolean nc, FiringFrequency ff, Notification nf, Command command, LinkedList hostList)
  {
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
    m_hostList = hostList;
  }

  public void addHosts(LinkedList hosts)
  {
    for (int i = 0; i < hosts.size(); i++)
      addHost((String)hosts.get(i));
  }

  public void deleteHost(String host)
  {
    m_hostList.remove(host);
  }

  public void addHost(String host) {
    if (!m_hostList.contains(host))
      m_hostList.add(host);
  }

  public void setHostList(String[] hosts) {
    LinkedList list = new LinkedList();
    for (int i = 0; i < hosts.length; i++) {
      list.add(hosts[i]);
    }
    setHostList(list);
  }

  public void setHostList(LinkedList hostList)
  {
    m_hostList = hostList;
  }

  /**
   * Replaces the list. Names are trimmed and empty names are dropped, so "a; b;;c" gives [a, b,
   * c].
   */
  public void setHostList(String hostList)
  {
    StringTokenizer stk = new StringTokenizer(hostList, ";");
    m_hostList = new LinkedList();
    while (stk.hasMoreTokens()) {
      String host = stk.nextToken().trim();
      if (!host.equals(""))
        m_hostList.add(host);
    }
  }

  public LinkedList getHostList()
  {
    return m_hostList;
  }

  /**
   * Groups are handled first and then the host list, and names keep their first-seen order without
   * duplicates. A leading "ALL" short-circuits to ["ALL"]. An empty result is logged but still
   * returned.
   */
  public LinkedList getSource()
  {
    LinkedList outList = new LinkedList();
    for (int gn = 0; gn < m_groupList.size(); gn++) {
      String group = (String)m_groupList.get(gn);
      if (group.equals("ALL")) {
        outList.add("ALL");
        return outList;
      }
      LinkedList hosts = getHostsOfGroup(group);
      addHosts(outList, hosts);
    }

    addHosts(outList, getHostList());

    if (outList.size() <= 0) {
      Debug.print(this, "getSource", 4, true, "<Source> has no value in event,", getId());
    }
    return outList;
  }

  /**
   * The inverse of setHostList(String): [a, b] gives "a;b", and an empty list gives "".
   */
  public String getHosts() {
    String outSource = "";
    for (int i = 0; i < m_hostList.size(); i++) {
      String host = (String)m_hostList.get(i);
      if (i > 0) {
        outSource = outSource + ";";
      }
      outSource = outSource + host;
    }
    return outSource;
  }

  public LinkedList getGroupList()
  {
    return m_groupList;
  }

  /**
   * "ALL" resets the list to contain only itself. Groups added later are still appended, for
   * example [ALL, g1], but getSource stops at the leading ALL.
   */
  public void addGroup(String group) {
    if (group.equals("ALL")) {
      m_groupList = new LinkedList();
      m_groupList.add(group);
    }

    else if (!m_groupList.contains(group)) {
      m_groupList.add(group);
    }
  }

  protected String getType()
  {
    return "Host";
  }

  private LinkedList getHostsOfGroup(String group) {
    LinkedList hosts = new LinkedList();

    return hosts;
  }

  /**
   * Appends names from hList that ioList does not yet hold, keeping their order.
   */
  private void addHosts(LinkedList ioList, LinkedList hList)
  {
    for (int i = 0; i < hList.size(); i++) {
      String hostname = (String)hList.get(i);
      if (ioList.contains(hostname))
        continue;
      ioList.add(hostname);
    }
  }

  /**
   * Uses the first Source element at any depth, and returns null when there is none.
   */
  private Element getSourceElement(Element parent)
  {
    NodeList nodelist = parent.getElementsByTagName("Source");
    if (nodelist.getLength() < 1) {
      Debug.print(this, "getSourceElement", 4, true, "<Source> is missing in event,", getId());
      return null;
    }
    return (Element)nodelist.item(0);
  }

  /**
   * Appends to the current list rather than replacing it and does not check for duplicates, so
   * repeated Hosts entries stay duplicated.
   */
  private void addHostList(String hostList) {
    StringTokenizer stk = new StringTokenizer(hostList, ";");
    if (m_hostList == null)
      m_hostList = new LinkedList();
    while (stk.hasMoreTokens()) {
      String host = stk.nextToken().trim();
      if (!host.equals(""))
        m_hostList.add(host);
    }
  }

  public void display() {
    System.err.println("*** ENTER HostEventDefinition.display() ***");
    System.err.println("    id=<" + getId() + ">");
    System.err.println("    op=<" + getOp() + ">");
    System.err.println("    operand=<" + getOperand() + ">");
    System.err.println("*** EXIT HostEventDefinition.display() ***");
  }
}
