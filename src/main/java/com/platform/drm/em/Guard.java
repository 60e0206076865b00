/*
 * Polls the current value for one trigger's event and passes each polled value to the trigger's
 * evaluate. The constructor picks the queue or host definition document from the trigger's type.
 * run looks up the event definition by the trigger's id, and poll branches on the definition's
 * type. Queue events read NumPend of the first source queue. Host events read either the host
 * state or a resource attribute for each host, while the "jfr" metric asks StatisticsService which
 * hosts match the definition's op and operand. Each poll path authenticates the cluster's poll
 * subject before it queries the cluster.
 */
package com.platform.drm.em;

import com.platform.drm.AuthenticationController;
import com.platform.drm.DRMException;
import com.platform.drm.rm.Attribute;
import com.platform.drm.rm.Cluster;
import com.platform.drm.rm.DynamicAttribute;
import com.platform.drm.rm.Host;
import com.platform.drm.rm.Resource;
import com.platform.drm.util.Debug;
import com.platform.drm.wm.Queue;
import com.platform.drm.wm.QueueFilter;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.security.auth.Subject;

public class Guard
implements EventConstants
{
  private Trigger m_trigger = null;
  private EventDefDocument m_doc = null;

  /**
   * Throws DRMException 6300 for a trigger type other than "Queue" or "Host".
   */
  public Guard(Trigger tg) throws DRMException {
    m_trigger = tg;
    m_doc = getDocument(tg);
  }

  /**
   * Exceptions from lookup or polling are logged here and not propagated, so the caller moves on
   * to the next trigger.
   */
  public void run() {
    if (m_doc != null) {
      try {
        Debug.print(this, "run", 4, true, "id=<", m_trigger.getId(), ">");
        EventDefinition ed = m_doc.getEventDefinition(m_trigger.getId());

        poll(ed);
      } catch (Exception e) {
        Debug.print(this, "run", e);
      }
    }
    else Debug.print(this, "run", 4, true, "m_doc is NULL");
  }

  /**
   * Only the first entry of the source list is used, and only the first queue the filter returns.
   */
  private void pollQueue(EventDefinition ed)
    throws Exception
  {
    LinkedList sourceList = ed.getSource();
    Cluster cluster = EventMonitor.getInstance().getCluster();
    Subject subject = cluster.getPollAuthor();
    AuthenticationController.getInstance().authenticate(subject);
    QueueFilter filter = new QueueFilter();
    String source = (String)sourceList.get(0);
    filter.addField("Queue", source);
    Queue[] qArray = cluster.getQueues(filter);
    Queue queue = qArray[0];
    queue.refresh();
    // A missing NumPend still reaches evaluate, as a null value with the current time. A
    // non-numeric value makes the Double constructor throw, and run logs the exception.
    String value = queue.getAttribute("NumPend");
    Double polledValue = null;
    Date timeStamp = new Date();
    if (value != null) {
      polledValue = new Double(value);
    }

    m_trigger.evaluate(source, polledValue, timeStamp, ed);
  }

  /**
   * Returns the part of the host state before the first colon. For example "ok:busy" gives "ok",
   * and "unlic" with no colon is returned whole.
   */
  private String extractHostState(Host host)
  {
    if (host == null) {
      Debug.print(this, "extractHostState", 4, true, "host is null");
      return null;
    }
    String inState = host.getStateAsString();
    Debug.print(this, "extractHostState", 4, true, "state=<", inState, ">");
    int colonPos = inState.indexOf(':');
    String baseState;
    if (colonPos < 0)
      baseState = inState;
    else {
      baseState = inState.substring(0, colonPos);
    }

    return baseState;
  }

  /**
   * Splits the state at the first colon into a base part and a batch part; without a colon both
   * parts are the whole string. For example "ok:unavail" and plain "unavail" both give false, and
   * "ok:busy" gives true.
   */
  private boolean isHostOK(String inState) {
    Debug.print(this, "isHostOK", 4, true, "state=<", inState, ">");
    int colonPos = inState.indexOf(':');
    String baseState;
    String batchState;
    if (colonPos < 0) {
      baseState = inState;
      batchState = inState;
    }
    else {
      baseState = inState.substring(0, colonPos);
      batchState = inState.substring(colonPos + 1);
    }
    Debug.print(this, "isHostOK", 4, true, "baseState=<", baseState, ">");
    Debug.print(this, "isHostOK", 4, true, "batchState=<", batchState, ">");

    return (!baseState.equals("unlic")) && (!batchState.equals("unavail"));
  }

  /**
   * Returns the first attribute with the given name, searching resources in iterator order. It
   * returns null if the host is null, its state fails isHostOK, it has no resource iterator, or no
   * resource has the attribute.
   */
  private Attribute popAttribute(Host host, String metricName)
  {
    if (host == null) {
      Debug.print(this, "popAttribute", 4, true, "host is null");
      return null;
    }
    String hState = host.getStateAsString();
    if (!isHostOK(hState)) {
      Debug.print(this, "popAttribute", 4, true, "host state is", hState);
      return null;
    }
    Iterator resources = host.getResources();
    if (resources == null) {
      Debug.print(this, "popAttribute", 4, true, "resource is null ");
      return null;
    }

    Resource resource = null;
    Attribute attribute = null;
    while (resources.hasNext()) {
      resource = (Resource)resources.next();
      attribute = resource.getAttribute(metricName);
      if (attribute != null)
        break;
    }
    if (attribute == null) {
      Debug.print(this, "popAttribute", 4, true, "couldn't find attribute for ", metricName);
      return null;
    }

    return attribute;
  }

  /**
   * A host with no usable attribute is still evaluated, with a null value. The "state" metric
   * reads the base state even for hosts that isHostOK would reject.
   */
  private void pollHost(EventDefinition ed) throws Exception
  {
    String id = ed.getId();
    Debug.print(this, "pollHost", 4, true, "** ENTER: ed=<" + id, ">");

    Cluster cluster = EventMonitor.getInstance().getCluster();
    Subject subject = cluster.getPollAuthor();
    AuthenticationController.getInstance().authenticate(subject);

    LinkedList srcList = ((HostEventDefinition)ed).getSource();
    Iterator hostList = prepareHosts(srcList, cluster);
    // The "jfr" metric uses up the host iterator and returns, so the per-host loop below never
    // runs for it.
    if (ed.getMetric().equals("jfr")) {
      pollJobFailRate(hostList, ed);
      return;
    }
    while (hostList.hasNext()) {
      Host host = (Host)hostList.next();
      Debug.print(this, "pollHost", 4, true, "source =<", host.getName(), ">");
      Debug.print(this, "pollHost", 4, true, "metric =<", ed.getMetric(), ">");

      Object polledValue = null;
      Date timeStamp = new Date();
      if (ed.getMetric().equals("state")) {
        polledValue = extractHostState(host);
      }
      else
      {
        Attribute attr = popAttribute(host, ed.getMetric());
        if (attr != null) {
          polledValue = attr.getValue();
          if ((attr instanceof DynamicAttribute)) {
            // A dynamic attribute carries its own sample time, which replaces the poll time.
            timeStamp = ((DynamicAttribute)attr).getTimeStamp();
          }
        }
      }
      m_trigger.evaluate(host.getName(), polledValue, timeStamp, ed);
    }
  }

  /**
   * Hosts are copied into a list first because the iterator can be walked only once: the names are
   * needed for the query, and the hosts again afterwards for evaluation. All hosts share one
   * timestamp.
   */
  private void pollJobFailRate(Iterator hostIterator, EventDefinition ed)
    throws Exception
  {
    Debug.print(this, "pollJobFailRate", 4, true, "** ENTER ");
    LinkedList hostNames = new LinkedList();
    LinkedList hostList = new LinkedList();
    while (hostIterator.hasNext()) {
      Host host = (Host)hostIterator.next();
      hostList.add(host);
      hostNames.add(host.getName());
    }
    hostIterator = null;
    LinkedList alertHosts = StatisticsService.queryJobFailRate(hostNames, ed.getOp(), ed.getOperand());

    dump(alertHosts);
    Date timeStamp = new Date();
    for (int hinx = 0; hinx < hostList.size(); hinx++) {
      Host host = (Host)hostList.get(hinx);
      String name = host.getName();
      // Hosts reported by the statistics query get the largest value, all others the smallest
      Double polledValue = alertHosts.contains(name) == true ? new Double(Double.MAX_VALUE) : new Double(Double.MIN_VALUE);

      Debug.print(this, "pollJobFailRate", 4, true, "name=<", name, ">");
      Debug.print(this, "pollJobFailRate", 4, true, "polledValue=", polledValue.toString());
      m_trigger.evaluate(name, polledValue, timeStamp, ed);
    }
    Debug.print(this, "pollJobFailRate", 4, true, "** EXIT ");
  }

  /**
   * Logs each entry at level 5; every entry must be a String or the cast throws.
   */
  private void dump(LinkedList list) {
    Debug.print(this, "dump", 5, true, "**ENTER **");
    for (int i = 0; i < list.size(); i++) {
      String value = (String)list.get(i);
      Debug.print(this, "dump", 5, true, "**In loop: value=<", value, ">");
    }
    Debug.print(this, "dump", 5, true, "**EXIT **");
  }

  /**
   * "ALL" anywhere in the list returns every cluster host at once and drops names already
   * collected; for example ["h1","ALL"] yields all hosts. Unknown names are logged and skipped, so
   * an empty or fully unknown list yields an empty iterator.
   */
  private Iterator prepareHosts(LinkedList inList, Cluster cluster) throws Exception
  {
    LinkedList outList = new LinkedList();
    for (int i = 0; i < inList.size(); i++) {
      String src = (String)inList.get(i);
      if (src.equals("ALL")) {
        return cluster.getHosts();
      }
      Debug.print(this, "prepareHosts", 4, true, "src=<", src, ">");
      Host host = cluster.getHost(src);
      if (host != null)
        outList.add(cluster.getHost(src));
      else {
        Debug.print(this, "prepareHosts", 4, true, "Can't get Host for src:", src);
      }
    }

    return outList.iterator();
  }

  /**
   * Types other than "Queue" and "Host" are only logged, and nothing is evaluated for them.
   */
  private void poll(EventDefinition ed) throws Exception {
    if (ed.getType().equals("Queue")) {
      pollQueue(ed);
    }
    else if (ed.getType().equals("Host")) {
      pollHost(ed);
    }
    else Debug.print(this, "poll", 2, true, "Invalid event type:", ed.getType());
  }

  private EventDefDocument getDocument(Trigger tg)
    throws DRMException
  {
    if (tg.getType().equals("Queue"))
      return QueueEventDefDocument.getInstance();
    if (tg.getType().equals("Host")) {
      return HostEventDefDocument.getInstance();
    }
    throw new DRMException(6300, "Invalid event type");
  }
}
