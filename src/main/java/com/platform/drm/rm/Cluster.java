/*
 * Keeps a table of host objects for one cluster and fills it from a remote host-management
 * service, whose ServiceInvoker calls return XML replies. The same service answers queries for
 * queues, jobs and advance reservations. The constructor fetches the master name and poll period,
 * loads the host list, flags the master host and starts a daemon thread whose run loop calls
 * updateHosts over and over. updateHosts and updateHostStates parse a pollTime stamp, create
 * objects for host names not seen before and push state into them, then drop every cached host the
 * reply did not name. The field m_soapError is shared: a failed host refresh sets it, and the host
 * getters then throw instead of answering until a later refresh clears it.
 */
package com.platform.drm.rm;

import com.platform.drm.AuthenticationController;
import com.platform.drm.DRMException;
import com.platform.drm.ServiceInvoker;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.SimpleSOAPRequestParams;
import com.platform.drm.SimpleSOAPRespondParams;
import com.platform.drm.ac.Request;
import com.platform.drm.ac.Response;
import com.platform.drm.util.Debug;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobFilter;
import com.platform.drm.wm.Queue;
import com.platform.drm.wm.QueueFilter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.security.auth.Subject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Represents a computer cluster.
 * 
 * The Cluster instantiates an object for each host in the cluster.
 *
 */

public class Cluster implements Runnable 
{

    private String m_name = null;
    private String m_masterName = null;
    /**
     * Host objects keyed by host name, written by the poll thread and read by the public getters
     * on other threads; Hashtable locks each single call.
     */
    private Hashtable m_hosts = new Hashtable();
    /**
     * A node group named after the cluster, built in the constructor and handed out unchanged by
     * getRootGroup.
     */
    private NodeGroup m_virtualRoot = null;

    
    /**
     * Seconds between polls, replaced by the server's pollPeriod value; every failed lookup puts
     * back 60.
     */
    private int m_pollPeriod = 60; // seconds
    /**
     * The Subject current at construction, used again by run to authenticate the poll thread.
     */
    private Subject m_pollAuthor = null;
    /**
     * Stays null until startHostStatePolling creates the poll thread, and still refers to that
     * thread after it ends.
     */
    private Thread m_timer = null;
    /**
     * Message of the last failed service call in a host refresh. Null means that call returned,
     * even with a null reply. While it is set, getHost, getHosts and getHostCount throw
     * DRMException 2000 carrying it.
     */
    private String m_soapError = null;		// SOAP error message


    /**
     * Constructs an cluster object with specified name
     * @param name cluster name
     */

        protected Cluster(String name) throws DRMException
    {
	m_name = name;
	m_virtualRoot = new NodeGroup(name);
	// Captured here because run authenticates its own thread with this Subject.
	m_pollAuthor = AuthenticationController.getInstance().
	    getSubject();
	// The master name must be known before the host table is filled, so that the host can be
	// flagged below; this call also sets m_pollPeriod before the thread starts using it.
	getMasterNameAndPollPeriod();
	updateHosts();
	// A failed first host load aborts construction. A failed master-name lookup does not: it only
	// leaves the master unset and the period at 60.
	if (m_soapError != null) {
	    throw new DRMException(2000, m_soapError);
	}
	// Without a master name no host is flagged.
	LSFHost masterHost = (m_masterName == null) ? null : (LSFHost) m_hosts.get(m_masterName);
	if (masterHost != null) {
	    masterHost.setMaster(true);
	}
	
	// Started after the first load; run calls updateHosts at once, so a second load follows right
	// away before the first wait.
	startHostStatePolling();
    }


    /**
     * Rebuilds the host table from WM_ListAllHostDetails. Each item element names one host and may
     * carry status, bstatus, dynamicIndex and dynamicBStatus children.
     */
    private void updateHosts() 
    {
	Element response = null;
	Request request = new HostListRequest(this);
	try {
	    // The returned instance is ignored; the call is made only for what it does itself.
	    ServiceInvokerFactory.getInstance();
	    ServiceInvoker serviceInvoker = ServiceInvokerFactory.
		getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
	    Response brokerResponse = null;
	    brokerResponse = (Response) serviceInvoker.
		invokeMethod("WM_ListAllHostDetails", request);
	    
	    // Cleared as soon as the call returns, so a null reply counts as success but leaves the
	    // table as it was.
	    m_soapError = null;
	    if (brokerResponse == null) {
		Debug.print(this, "updateHosts", 3, true, 
		    "Null response");
		return;
	    }
	    NodeList list = brokerResponse.getNodeList();
	    response = (Element) list.item(0);

	} catch (Exception e) {
	    // On failure the table is left untouched and the message is kept for the getters to throw.
	    Debug.print(this, "updateHosts", e);
	    m_soapError = e.getMessage();
	    return;
	}

	
	// Defaults to the local time of the refresh. The server's pollTime replaces it only when it
	// parses with pattern "EEE MMM d HH:mm:ss yyyy z" in the US locale, so day and month names
	// must be English; a parse error keeps the local time.
	Date timeStamp = new Date();
	NodeList nodes = response.getElementsByTagName("pollTime");
	if (nodes != null && nodes.getLength() > 0) {
	    Node pollTimeNode = nodes.item(0);
	    String pollTime = getNodeValue(pollTimeNode);
	    if (pollTime != null) {
		try {
		    SimpleDateFormat simple = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy z", Locale.US);
		    timeStamp = simple.parse(pollTime);
		} catch (Exception e) {
		    Debug.print(this, "updateHostStatus", e);
		}
	    }
	}
	
	// First the host list
	nodes = response.getElementsByTagName("item");
	if (nodes == null) {
	    Debug.print(this, "constructor", 3, true, 
		"No host lists");
	    return;
	}
	// Names seen in this reply. Afterwards every cached host not in this set is removed, so a host
	// missing from one reply disappears until a later reply lists it again.
	HashSet provenHosts = new HashSet();  
	for (int nodeIndex = 0; nodeIndex < nodes.getLength(); 
	     nodeIndex++) {
	    LSFHost host = null;

	    Node node = nodes.item(nodeIndex);
	    if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
		continue;
	    }
	    // getElementsByTagName searches all descendants, so the first name element in document
	    // order is taken, even a nested one.
	    NodeList nList = ((Element) node).getElementsByTagName("name");
	    // An item without a name element, or with an empty one, is ignored entirely.
	    if (nList.getLength() == 0) {
		continue;
	    }
	    String hostName = getNodeValue(nList.item(0));
	    Debug.print(this, "updateHostStatus", 4, true, 
		"Found host = ", hostName);
	    if (hostName != null) {
		// An existing host object is reused, so state it already holds survives the refresh; only
		// a new name gets a new LSFHost.
		host = (LSFHost) m_hosts.get(hostName);
		if (host == null) {
		    Debug.print(this, "updateHostStatus", 4, true, 
			"Adding host = ", hostName);
		    host = new LSFHost(this, hostName);
		    m_hosts.put(hostName, host);
		}

		provenHosts.add(hostName);
	    } else {
		continue;
	    }

	    // status and bstatus are optional; when one is absent the host keeps its previous base or
	    // batch state.
	    nList = ((Element) node).getElementsByTagName("status");
	    if (nList.getLength() > 0) {
		String status = getNodeValue(nList.item(0));
		Debug.print(this, "updateHostStatus", 4, true, 
		    "status = ", status);
		host.setBaseState(status, timeStamp);
	    }
	    nList = ((Element) node).getElementsByTagName("bstatus");
	    if (nList.getLength() > 0) {
		String bstatus = getNodeValue(nList.item(0));
		Debug.print(this, "updateHostStatus", 4, true, 
		    "batch status = ", bstatus);
		host.setBatchState(bstatus, timeStamp);
	    }
	    // Both dynamic sections are applied with the same timestamp as the two states.
	    getDynamicIndex((Element) node, host, timeStamp);
	    getDynamicBStatus((Element) node, host, timeStamp);
	}
	// Removal goes through the iterator of the values view, which deletes the map entry; removing
	// through m_hosts inside this loop would make the iterator fail fast.
	Iterator originalHosts = m_hosts.values().iterator();
	while (originalHosts.hasNext()) {
	    Host host = (Host) originalHosts.next();
	    if (!provenHosts.contains(host.getName())) {
		try {
		    Debug.print(this, "updateHostStatus", 4, 
			true, "Removing host = ", host.getName());
		    originalHosts.remove();
		} catch (Exception e) {
		    Debug.print(this, "updateHostStatus", e);
		}
	    }
	}
    }



    /**
     * Hands the first dynamicIndex element under one item to the host. Any exception is logged and
     * swallowed, so one bad host does not stop the rest of the refresh.
     */
    private void getDynamicIndex( Element node, LSFHost host,
				  Date timeStamp ) {
	String fname = "getDynamicIndex";
	if ( host == null ) {
	    Debug.print( this, fname, 3, true,
			 "host is null" );
	}
	try {
	    NodeList nList = node.getElementsByTagName("dynamicIndex");
	    if ( nList.getLength() == 0 ) {
		return;
	    }
	    Element siElem = (Element) nList.item( 0 );
	    host.updateDynamicAttributes( siElem, timeStamp );
	} catch (Exception e) {
	    Debug.print( this, fname, e );
	}
    }


    /**
     * Same as getDynamicIndex, but for the first dynamicBStatus element; both feed
     * updateDynamicAttributes.
     */
    private void getDynamicBStatus( Element node, LSFHost host, Date timeStamp) {
	String fname = "getDynamicBStatus";
	if ( host == null ) {
	    Debug.print( this, fname, 3, true,
			 "host is null" );
	}
	try {
	    NodeList nList = node.getElementsByTagName("dynamicBStatus");
	    if ( nList.getLength() == 0 ) {
		return;
	    }
	    Element siElem = (Element) nList.item( 0 );
	    host.updateDynamicAttributes( siElem, timeStamp );
	} catch (Exception e) {
	    Debug.print( this, fname, e );
	}
    }



    /**
     * Gets the cluster master name and the polling interval.
     */

    private void getMasterNameAndPollPeriod()
    {
	// Asks WM_MasterName for hostName and pollPeriod in a single reply.
	Request request = new ClusterNameRequest(this);
	try {
	    ServiceInvokerFactory.getInstance();
	    ServiceInvoker serviceInvoker = ServiceInvokerFactory.
		getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
	    Response response = (Response) serviceInvoker.
		invokeMethod("WM_MasterName", request);
	    // A null reply leaves the master unset and m_pollPeriod at its current value.
	    if (response != null) {
		NodeList list = response.getNodeList();
		Element respElem = (Element) list.item(0);
		NodeList nodes = respElem.getElementsByTagName("hostName");
		if (nodes == null || nodes.getLength() == 0) {
		    Debug.print(this, "constructor", 3, true,
			"hostName not found in response");
		} else {
		    Node hostNameNode = nodes.item(0);
		    // An empty hostName element yields null here, which the constructor treats as no
		    // master.
		    m_masterName = getNodeValue(hostNameNode);
		    Debug.print(this, "constructor", 4, true,
			"Master = ", m_masterName);
		}
		// Get polling interval
		nodes = respElem.getElementsByTagName("pollPeriod");
		if (nodes == null || nodes.getLength() == 0) {
		    Debug.print(this, "constructor", 3, true,
			"pollPeriod not found in response");
		    m_pollPeriod = 60; // Default to 1 minute
		} else {
		    Node pollPeriodNode = nodes.item(0);
		    try {
			String value = getNodeValue(pollPeriodNode);
			// The text must be a plain decimal number of seconds. For example, "30" gives 30,
			// while " 90" with a space, or a missing value, throws and falls back to 60.
			m_pollPeriod = Integer.parseInt(value);
			Debug.print(this, "constructor", 3, true,
			    "Poll period = ", value);
		    } catch(Exception e) {
			m_pollPeriod = 60; // Default to 1 minute
		    }
		}
	    }
	} catch (Exception e) {
	    // Also catches failures of the invoker itself and of a reply without a first node.
	    m_pollPeriod = 60; // Default to 1 minute
	    Debug.print(this, "constructor", e);
	}
    }


    /**
     * Refreshes only base states (base true, WM_ListHostStatus) or only batch states (false,
     * WM_ListBHostStatus). Here the reply is grouped by state: each child element is named after a
     * state and, under its first child, holds item elements whose text is a host name.
     */
    private void updateHostStates(boolean base)
    {
	Element response = null;
	Request request = new HostListRequest(this);
	try {
	    ServiceInvokerFactory.getInstance();
	    ServiceInvoker serviceInvoker = ServiceInvokerFactory.
		getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
	    Response brokerResponse = null;
	    if (base) {
		brokerResponse = (Response) serviceInvoker.
		    invokeMethod("WM_ListHostStatus", request);
	    } else {
		brokerResponse = (Response) serviceInvoker.
		    invokeMethod("WM_ListBHostStatus", request);
	    }
	    
	    m_soapError = null;
	    if (brokerResponse == null) {
		Debug.print(this, "updateHostStatus", 4, true,
		    "Null response");
		return;
	    }
	    NodeList list = brokerResponse.getNodeList();
	    response = (Element) list.item(0);

	} catch (Exception e) {
	    Debug.print(this, "updateHostStatus", e);
	    m_soapError = e.getMessage();
	    return;
	}
	Date timeStamp = new Date();
	NodeList nodes = response.getElementsByTagName("pollTime");
	if (nodes != null && nodes.getLength() > 0) {
	    Node pollTimeNode = nodes.item(0);
	    String pollTime = getNodeValue(pollTimeNode);
	    if (pollTime != null) {
		try {
		    SimpleDateFormat simple = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy z", Locale.US);
		    timeStamp = simple.parse(pollTime);
		} catch (Exception e) {
		    Debug.print(this, "updateHostStatus", e);
		}
	    }
	}
	
	// First the host list
	nodes = response.getChildNodes();
	if (nodes != null) {
	    HashSet provenHosts = new HashSet();  
	    for (int nodeIndex = 0; nodeIndex < nodes.getLength(); 
		 nodeIndex++) {
		Node node = nodes.item(nodeIndex);
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
		    continue;
		}
		// Child tags starting with 'p', such as pollTime, are skipped as not being state groups; a
		// state whose name began with 'p' would be skipped the same way.
		if (((Element) node).getTagName().charAt(0) == 'p') {
		    continue;
		}
		String state = ((Element) node).getTagName();
		Debug.print(this, "updateHostStatus", 4, true,
		    "Processing hosts with state = ", state);
		// The host list must be the group's very first child node; a leading text node, such as
		// whitespace, makes the whole group count as empty.
		Node hostListNode = node.getFirstChild();
		if (hostListNode == null || hostListNode.getNodeType() !=
		    Node.ELEMENT_NODE) {
		    Debug.print(this, "updateHostStatus", 4, true,
			"host list empty");
		    continue;
		}
		NodeList hosts = ((Element) hostListNode).getElementsByTagName("item");
		for (int hostIndex = 0; hostIndex < hosts.getLength();
		     hostIndex++) {
		    Node hostNode = hosts.item(hostIndex);
		    String hostName = getNodeValue(hostNode);
		    Debug.print(this, "updateHostStatus", 4, true,
			"Found host = ", hostName);
		    if (hostName != null) {
			LSFHost host = (LSFHost) m_hosts.get(hostName);
			if (host == null) {
			    Debug.print(this, "updateHostStatus", 4, 
				true, "Adding host = ", hostName);
			    host = new LSFHost(this, hostName);
			    m_hosts.put(hostName, host);
			}
			if (base) {
			    // The tag name of the group itself becomes the state string for every host listed
			    // in it.
			    host.setBaseState(state, timeStamp);
			} else {
			    host.setBatchState(state, timeStamp);
			}
			provenHosts.add(hostName);
		    }
		}
	    }
	    // A host listed under no state group in this reply is removed, just as in updateHosts.
	    Iterator originalHosts = m_hosts.values().iterator();
	    while (originalHosts.hasNext()) {
		Host host = (Host) originalHosts.next();
		if (!provenHosts.contains(host.getName())) {
		    try {
			Debug.print(this, "updateHostStatus", 4, 
			    true, "Removing host = ", host.getName());
			originalHosts.remove();
		    } catch (Exception e) {
			Debug.print(this, "updateHostStatus", e);
		    }
		}
	    }
	} else {
	    Debug.print(this, "constructor", 4, true,
		"No host lists");
	}
    }




    /**
     * Gets one host object from the cluster.
     * @param name host name
     *
     */
    public Host getHost(String name) throws DRMException {
	// Returns null for an unknown name, but throws while the last refresh failed.
	if (m_soapError == null) {
	    return (Host) m_hosts.get(name);
	}
	throw new DRMException(2000, m_soapError);
    }

    /**
     * Gets an iterator of host objects from the cluster.
     */
    public Iterator getHosts() throws DRMException {
	// The iterator runs over a copy, which the poll thread's changes do not touch.
	if (m_soapError == null) {
	    return new Vector(m_hosts.values()).iterator();
	}
	throw new DRMException(2000, m_soapError);
    }


    /**
     * Fetches the dynamic index document and then the batch-status document, and applies each to
     * hosts already in the table.
     */
    private void loadData() 
    {
	Request request = new HostIndexRequest( this );
	loadDocument( request, "WM_ListHostIndex");
	
	request = new BatchStatusRequest( this );
	loadDocument( request, "WM_BHostStatus");
    }


    /**
     * In these replies each element child is tagged with a host name, and the whole element goes
     * to that host's updateDynamicAttributes. Unknown names are skipped, and hosts are never added
     * or removed here.
     */
    private void loadDocument( Request request, String method )
    {
	String fname = "loadDocument";
	try {
	    ServiceInvokerFactory.getInstance();
	    ServiceInvoker serviceInvoker = ServiceInvokerFactory.
		getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
	    Response response = (Response) serviceInvoker.
		invokeMethod(method, request);
	    NodeList list = response.getNodeList();
	    Element loadIndexDocument = (Element) list.item(0);
	    
	    Date timeStamp = new Date();
	    NodeList nodes = loadIndexDocument.getElementsByTagName(
	       "pollTime");
	    if (nodes != null && nodes.getLength() > 0) {
		Node pollTimeNode = nodes.item(0);
		String pollTime = getNodeValue(pollTimeNode);
		if (pollTime != null) {
		    try {
			SimpleDateFormat simple = new SimpleDateFormat(
			   "EEE MMM d HH:mm:ss yyyy z", Locale.US);
			timeStamp = simple.parse(pollTime);
		    } catch (Exception e) {
			Debug.print(this, fname, e);
		    }
		}
	    }
	    
	    // First the host list
	    nodes = loadIndexDocument.getChildNodes();
	    if (nodes == null || nodes.getLength() <= 0) {
		return;
	    }

	    for (int nodeIndex = 0; nodeIndex < nodes.getLength();
		 nodeIndex++) {
		Node node = nodes.item(nodeIndex);
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
		    continue;
		}
		String hostName = ((Element) node).getTagName();
		Debug.print(this, fname, 4, true,
		    "Processing host = ", hostName);
		// getHost throws while m_soapError is set; the outer catch logs this and abandons the rest
		// of the document.
		LSFHost host = (LSFHost) getHost(hostName);
		if (host != null) {
		    host.updateDynamicAttributes( (Element) node, timeStamp );
		}
	    }
	} catch (Exception e) {
	    Debug.print(this, fname, e);
	}
    }



    /**
     * Null when the last host refresh returned; otherwise the message of the exception it hit.
     */
    public String getSOAPError() {
	return m_soapError;
    }


    /**
     * Gets the host number of the cluster
     *
     */
    public int getHostCount() throws DRMException
    {
	if (m_soapError == null) {
	    return m_hosts.size();
	}
	throw new DRMException(2000, m_soapError);
    }



    /**
     * Gets the Node Group 
     *
     */
    public NodeGroup getRootGroup() 
    {
	return m_virtualRoot;
    }
    
   
    /**
     * Gets the minimum polling interval.
     *
     */
    public int getMinimumPollingInterval() {
	// Returns the server's pollPeriod in seconds, or 60 if it was missing or unreadable.
	return m_pollPeriod;
    }


    public Subject getPollAuthor()
    {
	return m_pollAuthor;
    }


    /**
     * Gets the cluster name.
     */
    public String getName()
    {
	return m_name;
    }


    /**
     * Polls the host states periodically.
     */
    public void run() 
    {
	// Authenticates this thread with the Subject captured at construction before the first poll.
	Thread.currentThread().setName( "Cluster" );
	AuthenticationController.getInstance().authenticate(getPollAuthor());
	while (true) {
	    try {
		Date start = new Date();
		updateHosts();
		Date end = new Date();
		// Whole seconds, truncated: a refresh of 1.9 s counts as 1.
		long duration = (end.getTime() - start.getTime())/1000;
		Debug.print(this, "run", 0, true,
		    "Duration ", new Long(duration));
		synchronized(this) {
		    // With a 60 s period, a 10 s refresh waits 50 s so polls start about 60 s apart, a 40
		    // s refresh waits the full 60, and a 75 s refresh waits 75. The half uses integer
		    // division, so 61 gives 30. A period of 0 or less ends in wait(0), which waits until
		    // notified.
		    if (duration < m_pollPeriod/2) {
			Debug.print(this, "run", 0, true, "Wait ",
			    new Long(m_pollPeriod-duration));
			// wait releases this object's monitor and can end early on a notify to this Cluster.
			wait((m_pollPeriod-duration)*1000);
		    } else if (duration < m_pollPeriod) {
			Debug.print(this, "run", 0, true, "Wait ",
			    new Long(m_pollPeriod));
			wait(m_pollPeriod*1000);
		    } else {
			Debug.print(this, "run", 0, true, "Wait ",
			    new Long(duration));
			wait(duration*1000);
		    }
		}
	    } catch (Exception e) {
		Debug.print(this, "run", e);
		return;
	    }
	}
    }

  
    /**
       Adds one advance reservation to the cluster.
       @param advrsvDef represents an advance reservation with attributes(s) set. 
       @exception SecurityException caller does not have the security privilege to
          call this method.
       @exception IOException Network communication error
       @exception DRMException Platform DRM Web management server error.
    */

    public String addAdvRsv(AdvRsv advrsvDef) throws SecurityException, IOException, DRMException
    {
	// Sends the reservation's attributes as WM_AddAdvRsv. It returns the text of the reply's first
	// child when that child is named RsvId; any other shape, or a null reply, gives null.
	Request request = new AdvRsvAddRequest(this, advrsvDef);
	Response      response           = null;
	ServiceInvoker invoker = null;
	
	try {
	    invoker = ServiceInvokerFactory.getServiceInvoker(
		"com.platform.drm.rm.WMHostMgtService");
	    response = (Response)invoker.invokeMethod("WM_AddAdvRsv", request);
	} catch (Exception e) {
	    Debug.print(this, "AddAdvRsvs", e);
	    // Invoker failures are rethrown as code 2000 with the cause's message.
	    throw new DRMException(2000, e.getMessage());
	}
	if (response == null) {
	    return null;
	}

	NodeList list = response.getNodeList();
	Node node = list.item(0);
	Node rsvidNode = node.getFirstChild();
	if (rsvidNode != null && rsvidNode.getNodeName().equals("RsvId")) {
	    String rsvId = getNodeValue(rsvidNode);
	    return rsvId;
	} else {
	    return null;
	}
    }

  

    /**
       Gets a list of advance reservations from the management console server.
       @exception SecurityException caller does not have the security privilege to
       call this method.
       @exception IOException Network communication error
       @exception DRMException Platform DRM Web management server error or MQ error.
    */
    public AdvRsv[] getAdvRsvs() throws SecurityException, IOException, DRMException
    {
	// Returns null for a null reply or for a NoReservation element anywhere in the reply.
	Request request = new AdvRsvListRequest(this);
	Response      response           = null;
	ServiceInvoker invoker = null;
	AdvRsv[] ret = null;
	
	try {
	    invoker = ServiceInvokerFactory.getServiceInvoker(
		"com.platform.drm.rm.WMHostMgtService");
	    response = (Response)invoker.invokeMethod("WM_ListAdvRsvs", request);
	} catch (Exception e) {
	    Debug.print(this, "getAdvRsvs", e);
	    throw new DRMException(2000, e.getMessage());
	}
	if (response == null) {
	    return null;
	}
	NodeList list = response.getNodeList();
	Element advrsvNodes = (Element) list.item(0);
	NodeList nodes = advrsvNodes.getElementsByTagName("NoReservation");
	if (nodes != null && nodes.getLength() > 0) {
	    return null;
	}
	
	nodes = advrsvNodes.getChildNodes();
	if (nodes == null || nodes.getLength() <= 0) {
	    return ret;
	}
	
	// Sized by all child nodes, not just elements, and each entry goes at its child's own index.
	// For children text, element, text, element the array has length 4 with entries only at 1 and
	// 3, so callers must skip null slots.
	ret = new AdvRsv[nodes.getLength()];
	for (int nodeIndex = 0; nodeIndex < nodes.getLength();
	    nodeIndex++) {
	    Node node = nodes.item(nodeIndex);
	    if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
		continue;
	    }
	    try {
		AdvRsv oneItem = new AdvRsv();
		oneItem.updateAttributes((Element)node);
		ret[nodeIndex] = oneItem;
	    }catch (Exception e) {
		// One reservation that fails to parse fails the whole call.
		throw new DRMException(2000, e.getMessage());
	    }
	}
	return ret;
    }

    /**
     * Queries all queues with a fresh default QueueFilter. A null reply or no Queue parameters
     * gives null; otherwise each compound parameter is cast to Queue in reply order.
     */
    public Queue[] getQueues() throws SecurityException, IOException, DRMException {
	
	SimpleSOAPRequestParams    reqParams 	= new SimpleSOAPRequestParams( );
	QueueFilter queueFilter = new QueueFilter();
	reqParams.addCompoundParam(queueFilter.getId(), queueFilter);
	
	SimpleSOAPRespondParams    rspParams       = null;
	ServiceInvoker             invoker         = null;
	
	try {
	    invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
	    rspParams = (SimpleSOAPRespondParams)invoker.invokeMethod("WM_QueryQueue", reqParams);
	}
	catch (Exception e) {
	    Debug.print(this, "getQueues", e);
	    throw new DRMException(2000, e.getMessage());
	}
	
	if(rspParams == null){
	    return null;
	}
	
	Object[] objs = rspParams.getCompoundParams("Queue");

	if(objs == null){
	    return null;
	}
	else{
	    Queue[] ret = new Queue[objs.length];
	    
 	    for(int i = 0; i < objs.length; i++){
		ret[i] = (Queue)objs[i];
	    }
	    return ret;
	}
    }

    /**
     * A null filter sends the query with no parameters, unlike getJobs, which returns null. It
     * holds this Cluster's monitor during the remote call; the poll thread gives that monitor up
     * while it waits.
     */
    public synchronized Queue[] getQueues(QueueFilter filter) 
	throws SecurityException, IOException, DRMException {
	
	SimpleSOAPRequestParams    reqParams 	= new SimpleSOAPRequestParams( );
	if(filter != null)
	    reqParams.addCompoundParam(filter.getId(), filter);
	
	SimpleSOAPRespondParams    rspParams       = null;
	ServiceInvoker             invoker         = null;
	
	try {
	    invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
	    rspParams = (SimpleSOAPRespondParams)invoker.invokeMethod("WM_QueryQueue", reqParams);
	}
	catch (Exception e) {
	    Debug.print(this, "getQueues( filter )", e);
	    throw new DRMException(2000, e.getMessage());
	}
	
	if(rspParams == null){
	    return null;
	}
	
	Object[] objs = rspParams.getCompoundParams("Queue");

	if(objs == null){
	    return null;
	}
	else{
	    Queue[] ret = new Queue[objs.length];
	    
 	    for(int i = 0; i < objs.length; i++){
		ret[i] = (Queue)objs[i];
	    }
	    return ret;
	}
    }
  
  
 /**
       Gets a job with the specified job id.
       \param jobId the id of the job to be queried.
       \exception DRMException An DRM error occurred when getting the information.
 */
  public Job getJobById(String jobId) 
    throws SecurityException, IOException, DRMException{
      // Builds a JobFilter with a single JobId field and returns the first match. It returns null
      // for a null id or when nothing matches.
      Debug.print(this, "getJobs", 2, true, "getJob " ,jobId);
      if(jobId == null)
	  return null;

      JobFilter filter = new JobFilter();
      filter.addField("JobId", jobId);
      
      Job[] jobs = null;
      
      try{
	  jobs = getJobs(filter);
      }
      catch(DRMException e){
	  Debug.print(this, "getJobById", e);
	  throw e;
      }
      
      Job job = null;
      if(jobs != null && jobs.length > 0)
	  job = jobs[0];
      
      return job;
  }




    /**
     * A null filter returns null without calling the service.
     */
    public Job[] getJobs(JobFilter filter) throws SecurityException, IOException, DRMException {
	SimpleSOAPRequestParams    reqParams   = new SimpleSOAPRequestParams( );
	if(filter != null)
	    reqParams.addCompoundParam(filter.getId(), filter);
	else{
	    return null;
	}
	
	SimpleSOAPRespondParams rspParams = null;
	ServiceInvoker invoker = null;
	
	try {
	    invoker = ServiceInvokerFactory.getServiceInvoker(
		"com.platform.drm.wm.JobMgtServiceInvoker");
	    rspParams = (SimpleSOAPRespondParams)invoker.
		invokeMethod("WM_QueryJob", reqParams);
	    
	    if(rspParams == null){
		return null;
	    }
	    
	    Object[] objs = rspParams.getCompoundParams("Job");
	    // A reply that holds no Job, as for an unknown job id, gives null as no reply does.
	    if(objs == null){
		return null;
	    }
	    
	    Job[] jobs = new Job[objs.length];
	    
	    for(int i = 0; i < objs.length; i++){
		jobs[i] = (Job)objs[i];
	    }
	    return jobs;
	} catch (Exception e) {
	    Debug.print(this, "getJobs", e);
	    throw new DRMException(2000, e.getMessage());
	}
    }
    

    /**
     * Returns the text of an element's first child when that child is a text node. For example,
     * <name>hostA</name> gives "hostA", while <name/>, a non-element, or an element starting with
     * a comment or child element gives null. Only that first text node is read.
     */
    private String getNodeValue(Node node)
    {
	String value = null;
	if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
	    Node valueNode = node.getFirstChild();
	    if (valueNode != null && valueNode.getNodeType() == Node.TEXT_NODE) {
		value = valueNode.getNodeValue();
		Debug.print(this, "getNodeValue", 2, true, 
		    node.getNodeName(), " = ", value);
	    }
	}
	return value;
    }
  

  
  public void startHostStatePolling() {
      // The poll thread is started once; later calls, such as each
      // LSFHost.addStateChangeListener, find it running.
      if ( m_timer == null ) {
	  m_timer = new Thread(this);
	  // a daemon, so the polling does not keep the JVM alive
	  m_timer.setDaemon(true);
	  m_timer.start();
      } 
  }



    /*********************  Request Classes ***********************************/

    static class ClusterNameRequest extends Request
    {
	    /**
	     * Each request class keeps only its Cluster; the request body comes from the Request base
	     * class, and only AdvRsvAddRequest adds content to it.
	     */
	    private final Cluster cluster;

            public ClusterNameRequest(Cluster cluster)
            {
                this.cluster = cluster;
            }
    }

   /**
    * Appends one element per reservation attribute to the base class's document fragment, in fixed
    * order: numCpus, askedHosts, askedHostNum, Name, Type, IsRecur, startTime, endTime and resReq.
    */
   static class AdvRsvAddRequest  extends Request
    {
	    private final Cluster cluster;
                
            public AdvRsvAddRequest(Cluster cluster, AdvRsv advrsvDef)
            {
                this.cluster = cluster;
		Element element = null;
		Text value = null;
		// Each element's text is the attribute value exactly as AdvRsv returns it.
		element = m_document.createElement("numCpus");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvNcpus" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("askedHosts");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvAskedHosts" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("askedHostNum");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvAskedHostsNum" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("Name");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvUserName" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("Type");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvType" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("IsRecur");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvRecur" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("startTime");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvStartTime" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("endTime");
		value =m_document.createTextNode( advrsvDef.getAttribute( "RsvEndTime" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
		element = m_document.createElement("resReq");
		value =m_document.createTextNode( advrsvDef.getAttribute( "ResReq" ) );
		element.appendChild(value);
		m_documentFragment.appendChild(element);
            }
    }

   static class AdvRsvListRequest  extends Request
    {
	    private final Cluster cluster;
                
            public AdvRsvListRequest(Cluster cluster)
            {
                this.cluster = cluster;
            }
    }


   /**
    * Used by both updateHosts and updateHostStates.
    */
   static class HostListRequest  extends Request
    {
	    private final Cluster cluster;
                
            public HostListRequest(Cluster cluster)
            {
                this.cluster = cluster;
            }
    }

  static class CollectorIntervalRequest extends Request {

    private final Cluster cluster;

    public CollectorIntervalRequest ( Cluster cluster ) {
	this.cluster = cluster;
    }	
  }

  /**
   * Sent by loadData for WM_ListHostIndex.
   */
  static class HostIndexRequest extends Request {

   private final Cluster cluster;
   public HostIndexRequest( Cluster cluster ) {
       this.cluster = cluster;
   } 
  }

  /**
   * Sent by loadData for WM_BHostStatus.
   */
  static class BatchStatusRequest extends Request {
    private final Cluster cluster;
    public BatchStatusRequest( Cluster cluster ) {
	this.cluster = cluster;
    }
  }
}
