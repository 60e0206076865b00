/*
 * Models one host whose attributes, resources and state come from a host type prototype and from
 * service invokers. The two cluster-taking constructors differ: the name-only one copies the
 * attribute and resource prototypes of the "default" host type held by HostTypeManager, while the
 * resource-taking one adds the given resources instead; both then fetch static values once through
 * WM_ListStaticInfo. A change of base state clears the loaded flag, so the next getAttribute or
 * getAttributes fetches them again. Polled data enters through updateDynamicAttributes and the
 * state setters, which fold base and batch state into one "base:batch" string and fire
 * stateChanged only when that string changes.
 */
package com.platform.drm.rm;

import com.platform.drm.DRMException;
import com.platform.drm.ServiceInvoker;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.SimpleSOAPRequestParams;
import com.platform.drm.SimpleSOAPRespondParams;
import com.platform.drm.ac.Request;
import com.platform.drm.ac.Response;
import com.platform.drm.util.Debug;
import com.platform.drm.wm.JobFilter;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class LSFHost extends Host {
  /**
   * Combined "base:batch" state string; empty until the first state change, compared with equals
   * in setState.
   */
  private String            m_state               = new String("");
  /**
   * Time of the last state report, updated on every setState call even when the state string is
   * unchanged.
   */
  private Date              m_timeStamp           = new Date();
  /**
   * Guard for loadStaticAttributes: true once a fetch has been tried or the prototype was built by
   * createHostType; setBaseState sets it back to false.
   */
  private boolean           m_staticAttributesLoaded = false;
  private long              m_localTimeStamp      = 0;
  /**
   * Batch and base halves of the combined state; both start as "unknown", so a first
   * setBatchState("closed") yields "unknown:closed".
   */
  private String            m_batchState          = "unknown";
  private String            m_baseState           = "unknown";
  private boolean           m_master              = false;

  /**
   * Adds no default resources and loads no static attributes here; createHostType fills such an
   * instance from a host type element.
   */
  protected LSFHost() {
    super();
  }

  protected LSFHost(Cluster parent, String name) {
    super(parent, name);

    // Prototypes must be copied before the static fetch, so that fetched values land in typed
    // attributes through setAttributeValue instead of becoming plain attributes.
    createDefaultResources();
    loadStaticAttributes();
  }

  /**
   * Unlike the name-only constructor, this one takes the given resources and does not copy the
   * "default" prototypes.
   */
  protected LSFHost(Cluster parent, String name, Iterator resources) {
    super(parent, name, resources);
    if (resources != null) {
      addResources(resources);
    }

    loadStaticAttributes();
  }

  /**
   * Only the time stamp and state string are copied here; this class's other fields start from
   * their initializers, so the copy reports "unknown" base and batch state and fetches static
   * attributes again on first attribute access.
   */
  public LSFHost(LSFHost src) {
    super(src);
    m_timeStamp = src.m_timeStamp;
    m_state     = src.m_state;
  }

  public Object clone() {
    return new LSFHost(this);
  }

  /**
   * Writes nothing and always returns 0.
   */
  public int persist() throws IOException {
    return 0;
  }

  public Object getState() {
    return m_state;
  }

  public String getBaseState() {
    return m_baseState;
  }

  public String getBatchState() {
    return m_batchState;
  }

  public String getStateAsString() {
    return m_state;
  }

  /**
   * Registers the listener and starts the host state polling
   * of the parent cluster.
   */
  public void addStateChangeListener(StateChangeListener listener) {
    // Every registration also asks the parent cluster to start host state polling; getCluster must
    // not return null here.
    super.addStateChangeListener(listener);

    Cluster cluster = getCluster();
    cluster.startHostStatePolling();
  }

  /**
   * Asks the job service, through WM_QueryJob, for the jobs whose Exec_Hosts field matches this
   * host's name.
   */
  public Iterator getJobs() throws DRMException {
    JobFilter filter = new JobFilter();
    filter.addField("Exec_Hosts", getName());

    SimpleSOAPRequestParams requestParams = new SimpleSOAPRequestParams();
    requestParams.addCompoundParam(filter.getId(), filter);

    SimpleSOAPRespondParams responseParams = null;
    ServiceInvoker invoker = null;
    try {
      invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
      responseParams = (SimpleSOAPRespondParams)invoker.invokeMethod("WM_QueryJob", requestParams);
    } catch (Exception excp) {
      // Lookup and invocation failures both surface as DRMException code 2000 carrying the cause's
      // message.
      throw new DRMException(2000, excp.getMessage());
    }
    if (responseParams == null) {
      return null;
    }
    Object[] objs = responseParams.getCompoundParams("Job");
    // A reply that holds no Job gives null, as no reply does.
    if (objs == null) {
      return null;
    }
    // Copies the returned array into a Vector so callers get an Iterator rather than the raw
    // array.
    Vector jobs = new Vector();
    for (int i=0; i<objs.length; i++) {
      jobs.add(objs[i]);
    }
    return jobs.iterator();
  }

  public Attribute getAttribute(String name) {
    // Static attributes are fetched lazily here and in getAttributes, so the first read after
    // construction or a base state change contacts the service.
    loadStaticAttributes();

    return super.getAttribute(name);
  }

  public Iterator getAttributes() {
    loadStaticAttributes();

    return super.getAttributes();
  }

  /**
   * Resolves the attribute by the argument's toString, which may trigger the static fetch first;
   * unknown names return quietly.
   */
  protected void refreshAttribute(Object attribute) {
    Attribute realAttribute = getAttribute(attribute.toString());

    if (realAttribute == null) {
      return;
    }

    // The value is discarded; the call is made only for whatever getValue does on that attribute.
    realAttribute.getValue();
  }

  public boolean isMaster() {
    return m_master;
  }

  protected void setMaster(boolean state) {
    m_master = state;
  } 

  /**
   * An unchanged batch state returns at once, so the time stamp is not updated in that case.
   */
  protected void setBatchState(String state, Date timeStamp) {
    if (m_batchState.equals(state)) {
      return;
    }

    m_batchState = state;

    StringBuffer buffer = new StringBuffer(m_baseState);
    buffer.append(':');
    buffer.append(m_batchState);
    this.setState(buffer.toString(), timeStamp);
  }

  /**
   * Rebuilds the combined state like setBatchState, e.g. base "ok" with batch "closed" gives
   * "ok:closed".
   */
  protected void setBaseState(String state, Date timeStamp) {
    if (m_baseState.equals(state)) {
      return;
    }

    m_baseState = state;
    // A new base state marks static attributes stale so the next attribute read fetches them
    // again.
    m_staticAttributesLoaded = false; 

    StringBuffer buffer = new StringBuffer(m_baseState);
    buffer.append(':');
    buffer.append(m_batchState);
    this.setState(buffer.toString(), timeStamp);
  }

  /**
   * The time stamp is stored before the equality check, so repeated reports of the same state
   * still refresh it while listeners hear only real changes.
   */
  protected void setState(String state, Date timeStamp) {
    m_timeStamp = timeStamp;
    if (m_state.equals(state)) {
      return;
    }
    
    m_state = state;
    this.stateChanged();
  }

  /**
   * Fetches static host values once per loaded-flag cycle and stores each child element of the
   * reply as an attribute keyed by its lowercased tag.
   */
  private void loadStaticAttributes() {
    if (m_staticAttributesLoaded == true) {
      return;
    }

    // Set before the service call, so a failed fetch is not retried until setBaseState clears the
    // flag.
    m_staticAttributesLoaded = true;

    Request request = new HostIndexRequest(this);

    try {
      ServiceInvokerFactory.getInstance();
      ServiceInvoker serviceInvoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
      Response response = (Response)serviceInvoker.invokeMethod("WM_ListStaticInfo", request);
      NodeList list = response.getNodeList();

      // Only the first node of the reply list is read; its child elements carry the values.
      Element element = (Element)list.item(0);
      NodeList nodes = element.getChildNodes();
      if (nodes != null) {
        for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
          Node node = nodes.item(nodeIndex);
          if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            // Skip tags starting with "po"
            if (((Element) node).getTagName().charAt(0) == 'p' &&
                ((Element) node).getTagName().charAt(1) == 'o') {
              continue;
            }

            String indexName  = ((Element)node).getTagName();
            Debug.print(this, "loadStaticAttributes", 4, true, "Processing index = ", indexName);
            String indexValue = getNodeValue(node);

            // A tag beginning with "resource_" also adds an associated resource named by its text
            // value; the tag is still stored as an attribute below.
            if (indexName.indexOf("resource_") == 0) {
              Resource resc = new Resource(this, indexValue);
              this.addAssociatedResource(resc);
            }

            String trueIndex = indexName.toLowerCase();
            // Existing host or resource attributes take the value with no time stamp; otherwise a
            // new plain Attribute is added to the host.
            if (setAttributeValue(trueIndex, indexValue, null) == false) {
              addAttribute(new Attribute(trueIndex, indexValue, false));
            }
          }
        }
      }
      else {
        Debug.print(this, "loadStaticAttributes", 4, true, "no indices");
      }
    }
    catch (Exception exception) {
      Debug.print(this, "loadStaticAttributes", exception);
    }
  }

  /**
   * Builds this instance into a host type prototype from its definition element; HostTypeManager
   * calls this method reflectively by name with the element.
   */
  public void createHostType(Element host) {
    NodeList attributes = host.getElementsByTagName("attribute");

    // Passing the host element as parent keeps only its direct attribute children, so attributes
    // nested inside resource elements go to those resources below.
    this.addTypeAttributes(this, host, attributes);

    NodeList resources = host.getElementsByTagName("resource");
    // getElementsByTagName searches all descendants, so every resource element under the host
    // becomes an LSFResource with its own direct attribute children.
    for (int i = 0; i < resources.getLength(); i++) {
      Node resourceNode = resources.item(i);
      if (resourceNode != null &&
          resourceNode.getNodeType() == Node.ELEMENT_NODE) {
        String resourceName = ((Element) resourceNode).getAttribute("name");
        LSFResource resource = new LSFResource(this, resourceName);
        addResource(resource);

        attributes = ((Element)resourceNode).getElementsByTagName("attribute");
        addTypeAttributes(resource, resourceNode, attributes);
      }
    }

    // A prototype is complete from its definition and never fetches static values from the
    // service.
    m_staticAttributesLoaded = true;
  }

  /**
   * Sends WM_OpenHost with the host name; only the invoker lookup is wrapped as DRMException 2000,
   * the invocation is outside the try.
   */
  public void open() throws SecurityException, IOException, DRMException {
    Request request = new HostControlRequest(this);

    ServiceInvoker invoker = null;
    try {
      ServiceInvokerFactory.getInstance();
      invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
    } catch (Exception excp) {
      throw new DRMException(2000, excp.getMessage());
    }
    invoker.invokeMethod("WM_OpenHost", request);
  }

  /**
   * Same as open but sends WM_CloseHost.
   */
  public void close() throws SecurityException, IOException, DRMException {
    Request request = new HostControlRequest(this);

    ServiceInvoker invoker = null;
    try {
      ServiceInvokerFactory.getInstance();
      invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.rm.WMHostMgtService");
    } catch (Exception excp) {
      throw new DRMException(2000, excp.getMessage());
    }
    invoker.invokeMethod("WM_CloseHost", request);
  }

  /**
   * Adds one typed attribute to node for each attribute element that is a direct child of parent.
   */
  private void addTypeAttributes(AbstractNode node, Node parent, NodeList attributes) {
    for (int j = 0; j < attributes.getLength(); j++) {
      Node attribute = attributes.item(j);
      if (attribute != null &&
          attribute.getParentNode() == parent &&
          attribute.getNodeType() == Node.ELEMENT_NODE) {
        String attributeName = ((Element) attribute).getAttribute("name");
        String attributeType = ((Element) attribute).getAttribute("type");
        String attributeFlag = ((Element) attribute).getAttribute("dynamic");

        // Only dynamic="no" makes a static attribute; any other value, including a missing
        // attribute read as "", makes a dynamic one.
        if (attributeType != null && attributeFlag.equals("no")) {
          Debug.print(this, "addTypeAttributes", 4, true, "node = ", node.getName(), " attribute (static) = ", attributeName);
          // The kind is chosen by the first letter of type: "string" gives a string attribute,
          // "integer" an integer and "float" a float; any other first letter adds nothing.
          switch(attributeType.charAt(0)) {
            case 's':
              node.addImageAttribute(new StaticStringAttribute(attributeName));
              break;
            case 'i':
              node.addImageAttribute(new StaticIntegerAttribute(attributeName));
              break;
            case 'f':
              node.addImageAttribute(new StaticFloatAttribute(attributeName));
              break;
          }
        }
        else {
          switch(attributeType.charAt(0)) {
            case 's':
              Debug.print(this, "addTypeAttributes", 4, true, "dynamic string attribute= ", attributeName);
              node.addImageAttribute(new DynamicStringAttribute(attributeName));
              break;
            case 'i':
              Debug.print(this, "addTypeAttributes", 4, true, "dynamic integer attribute= ", attributeName);
              node.addImageAttribute(new DynamicIntegerAttribute(attributeName));
              break;
            case 'f':
              Debug.print(this, "addTypeAttributes", 4, true, "dynamic float attribute= ", attributeName);
              node.addImageAttribute(new DynamicFloatAttribute(attributeName));
              break;
          }
        }
      }
    }
  }

  /**
   * Gives this host its own copies of the "default" host type's attributes and resources, so
   * values set here never touch the shared prototype.
   */
  private void createDefaultResources() {
    Host host = HostTypeManager.getInstance().getHostType("default");

    Iterator attributes = host.getAttributes();
    while (attributes.hasNext() == true) {
      Attribute attribute = (Attribute) attributes.next();
      Attribute newAttribute = copyAttribute(attribute);
      addImageAttribute(newAttribute);
    }

    Iterator resources = host.getResources();
    while (resources.hasNext() == true) {
      Resource protoResource = (Resource)resources.next();
      // Each prototype resource becomes a fresh LSFResource of the same name owned by this host,
      // with copied attributes.
      LSFResource resource = new LSFResource(this, protoResource.getName());
      addResource(resource);

      attributes = protoResource.getAttributes(); 
      while (attributes.hasNext() == true) {
        Attribute attribute = (Attribute) attributes.next();
        Attribute newAttribute = copyAttribute(attribute);

        resource.addImageAttribute(newAttribute);
      }
    }
  }

  /**
   * Returns a copy of the same concrete class; the six classes do not extend one another, so at
   * most one branch matches, and any other type yields null.
   */
  private Attribute copyAttribute(Attribute attribute) {
    Attribute newAttribute = null;

    if (attribute instanceof DynamicFloatAttribute) {
      newAttribute = new DynamicFloatAttribute((DynamicFloatAttribute)attribute);
    }
    if (attribute instanceof DynamicIntegerAttribute) {
      newAttribute = new DynamicIntegerAttribute((DynamicIntegerAttribute)attribute);
    }
    if (attribute instanceof DynamicStringAttribute) {
      newAttribute = new DynamicStringAttribute((DynamicStringAttribute)attribute);
    }
    if (attribute instanceof StaticIntegerAttribute) {
      newAttribute = new StaticIntegerAttribute((StaticIntegerAttribute)attribute);
    }
    if (attribute instanceof StaticFloatAttribute) {
      newAttribute = new StaticFloatAttribute((StaticFloatAttribute)attribute);
    }
    if (attribute instanceof StaticStringAttribute) {
      newAttribute = new StaticStringAttribute((StaticStringAttribute)attribute);
    }

    return newAttribute;
  }

  /**
   * Updates the dynamic attribute values from the child elements of the
   * given element, adding attributes that do not exist yet.
   */
  synchronized public void updateDynamicAttributes(Element element, Date timeStamp) {

    String fname = "updateDynamicAttributes";

    long start = System.currentTimeMillis();
    Debug.print(this, fname, 0, true, "Load    Time = ", new Long(start));

    try {
      NodeList nodes = element.getChildNodes();
      if (nodes != null) {
        for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
          Node node = nodes.item(nodeIndex);
          if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            String indexName  = ((Element)node).getTagName();
            String indexValue = getNodeValue(node);

            Debug.print(this, fname, 4, true, "index = ", indexName + " value: " + indexValue);
            String trueIndex = indexName.toLowerCase();
            // The time stamp goes to dynamic attributes; unmatched tags become new untyped
            // LSFDynamicAttribute instances holding the raw string.
            if (setAttributeValue(trueIndex, indexValue, timeStamp) == false) {
              addAttribute(new LSFDynamicAttribute(trueIndex, indexValue, false));
              Debug.print(this, fname, 4, true, "index added");
            }
          }
        }
      }
      else {
        Debug.print(this, fname, 4, true, "no indices");
      }
    }
    catch (Exception exception) {
      Debug.print(this, fname, exception);
    }

    long end = System.currentTimeMillis();
    // Logs elapsed milliseconds of this update.
    Debug.print(this, fname, 0, true, "Static  Time = ", new Long(end - start));

    return;
  }

  /**
   * Resets every DynamicAttribute on the host and on each of its resources; static attributes are
   * left alone.
   */
  private void resetDynamicAttributes() {
    Iterator attributes = this.getAttributes();

    while (attributes.hasNext() == true) {
      Attribute attribute = (Attribute) attributes.next();

      if (attribute instanceof DynamicAttribute) {
        attribute.reset();
      }
    }

    Iterator resources = this.getResources();

    while (resources.hasNext() == true) {
      Resource resource = (Resource) resources.next();

      attributes = resource.getAttributes();

      while (attributes.hasNext() == true) {
        Attribute attribute = (Attribute) attributes.next();

        if (attribute instanceof DynamicAttribute) {
          attribute.reset();
        }
      }
    }
  }

  /**
   * Looks on the host first and then on each resource in order; the first match takes the value,
   * and false means no holder of that name was found.
   */
  private boolean setAttributeValue(String index, String value, Date timeStamp) {
    // Does the attribute exist already?
    Iterator resources = getResources();

    Attribute attribute = null;

    attribute = super.getAttribute(index);
    if (attribute != null) {
      // Dynamic attributes also record the time stamp, which may be null for static fetches.
      if (attribute instanceof DynamicAttribute) {
        ((DynamicAttribute)attribute).setValue(value, timeStamp);
        return true;
      }
      else {
        attribute.setValue(value);
        return true;
      }
    }

    while (resources.hasNext() == true) {
      Resource resource = (Resource) resources.next();
      attribute = resource.getAttribute(index);
      if (attribute != null) {
        if (attribute instanceof DynamicAttribute) {
          ((DynamicAttribute)attribute).setValue(value, timeStamp);
          break;
        }
        else {
          attribute.setValue(value);
          break;
        }
      }
    }

    if (attribute == null) {
      return false;
    }

    return true;
  }

  /**
   * Returns the text only when the first child is a text node: <ncpus>4</ncpus> gives "4", while
   * an empty element gives null.
   */
  private String getNodeValue(Node node) {
    String value = null;

    if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
     Node valueNode = node.getFirstChild();
     if (valueNode != null && valueNode.getNodeType() == Node.TEXT_NODE) {
       value = valueNode.getNodeValue();
     }
   }

   return value;
  }
  /**
   * Dynamic attribute type for values this host did not declare in advance; it adds debug tracing
   * and synchronizes the setter.
   */
  class LSFDynamicAttribute extends DynamicAttribute {
    public LSFDynamicAttribute(String name, Object value, boolean numeric) {
      super(name, value, numeric);
    }

    public LSFDynamicAttribute(LSFDynamicAttribute src) {
      super(src);
    }

    public Object clone() {
      synchronized(this) {
        return new LSFDynamicAttribute(this);
      }
    }

    public Object getValue() {
      Debug.print(this, "getValue", 4, true, "IN");
      return super.getValue();
    }
   
    public String getValueAsString() {
      Debug.print(this, "getValueAsString", 4, true, "IN");
      return super.getValueAsString();
    }
  
    protected synchronized void setValue(Object value, Date timeStamp) {
      super.setValue(value, timeStamp);
    }
  }

  /**
   * Inner classes, so each instance is tied to the LSFHost that created it.
   */
  class DynamicIntegerAttribute extends LSFDynamicAttribute {
    public DynamicIntegerAttribute(String name) {
      super(name, null, true);
    }

    public DynamicIntegerAttribute(DynamicIntegerAttribute src) {
      super(src);
    }

    public Object clone() {
      synchronized(this) {
        return new DynamicIntegerAttribute(this);
      }
    }

    protected synchronized void setValue(Object value, Date timeStamp) {
      // Converts via toString, e.g. "4" becomes Integer 4; if parsing fails, as with "4.5", the
      // error is logged and the original value is stored unchanged.
      if (value != null && value instanceof Integer == false) {
        try {
           value = new Integer(value.toString());
        }
        catch (Exception exception) {
          Debug.print(this, "setValue", exception);
        }
      }

      Debug.print(this, "setValue", 4, true, "attribute = ", getName(), " value = ", value);

      super.setValue(value, timeStamp);
    }
  }

  class DynamicFloatAttribute extends LSFDynamicAttribute {
    public DynamicFloatAttribute(String name) {
      super(name, null, true);
    }

    public DynamicFloatAttribute(DynamicFloatAttribute src) {
      super(src);
    }

    public Object clone() {
      synchronized(this) {
        return new DynamicFloatAttribute(this);
      }
    }

    protected synchronized void setValue(Object value, Date timeStamp) {
      // "2.5" becomes Float 2.5; an unparsable value is logged and passed on as it came.
      if (value != null && value instanceof Float == false) {
        try {
          value = new Float(value.toString());
        }
        catch (Exception exception) {
          Debug.print(this, "setValue", exception);
        }
      }

      Debug.print(this, "setValue", 4, true, "attribute = ", getName(), " value = ", value);

      super.setValue(value, timeStamp);
    }
  }

  class DynamicStringAttribute extends LSFDynamicAttribute {
    public DynamicStringAttribute(String name) {
      super(name, null, false);
    }

    public DynamicStringAttribute(DynamicStringAttribute src) {
      super(src);
    }

    public Object clone() {
      synchronized(this) {
        return new DynamicStringAttribute(this);
      }
    }

    protected synchronized void setValue(Object value, Date timeStamp) {
      // Any non-null value is stored as its toString form; null stays null.
      if (value != null) {
        value = value.toString();
      }

      Debug.print(this, "setValue", 4, true, "attribute = ", getName(), " value = ", value);

      super.setValue(value, timeStamp);
    }
  }

  class StaticIntegerAttribute extends Attribute {
    public StaticIntegerAttribute(String name) {
      super(name, null, true);
    }

    public StaticIntegerAttribute(StaticIntegerAttribute src) {
      super(src);
    }

    /**
     * Static counterpart of the integer conversion, used through Attribute.setValue without a time
     * stamp.
     */
    protected synchronized void setValue(Object value) {
      if (value != null && value instanceof Integer == false) {
        try {
           value = new Integer(value.toString());
        }
        catch (Exception exception) {
          Debug.print(this, "setValue", exception);
        }
      }

      Debug.print(this, "setValue", 4, true, "attribute = ", getName(), " value = ", value);

      super.setValue(value);
    }
  }

  class StaticFloatAttribute extends Attribute {
    public StaticFloatAttribute(String name) {
      super(name, null, true);
    }

    public StaticFloatAttribute(StaticFloatAttribute src) {
      super(src);
    }

    /**
     * Static counterpart of the float conversion; unparsable input is logged and kept as given.
     */
    protected synchronized void setValue(Object value) {
      if (value != null && value instanceof Float == false) {
        try {
          value = new Float(value.toString());
        }
        catch (Exception exception) {
          Debug.print(this, "setValue", exception);
        }
      }

      Debug.print(this, "setValue", 4, true, "attribute = ", getName(), " value = ", value);

      super.setValue(value);
    }
  }

  /**
   * Adds no conversion, so values are stored exactly as Attribute.setValue receives them.
   */
  class StaticStringAttribute extends Attribute {
    public StaticStringAttribute(String name) {
      super(name, null, false);
    }

    public StaticStringAttribute(StaticStringAttribute src) {
      super(src);
    }
  }

  /**
   * Carries <hostName>name</hostName> in the base request fragment; used for WM_ListStaticInfo.
   */
  static class HostIndexRequest extends Request {
    private final LSFHost host;

    public HostIndexRequest(LSFHost host) {
      super();

      this.host = host;

      // Attach the host to the base request XML
      Element element = m_document.createElement("hostName");
      Text value = m_document.createTextNode(host.getName());
      element.appendChild(value);
      m_documentFragment.appendChild(element);
    }
  }

  /**
   * Same payload as HostIndexRequest; used for WM_OpenHost and WM_CloseHost.
   */
  static class HostControlRequest extends Request {
    private final LSFHost host;

    public HostControlRequest(LSFHost host) {
      super();

      this.host = host;

      // Attach the host to the base request XML
      Element element = m_document.createElement("hostName");
      Text value = m_document.createTextNode(host.getName());
      element.appendChild(value);
      m_documentFragment.appendChild(element);
    }
  }

  /**
   * Same hostName payload as the other two requests.
   */
  static class HostStaticMetricRequest extends Request {
    private final LSFHost host;

    public HostStaticMetricRequest(LSFHost host) {
      super();

      this.host = host;

      // Attach the host to the base request XML
      Element element = m_document.createElement("hostName");
      Text value = m_document.createTextNode(host.getName());
      element.appendChild(value);
      m_documentFragment.appendChild(element);
    }
  }
}
