package com.platform.drm.wm;

import com.platform.drm.AuthenticationController;
import com.platform.drm.DRMException;
import com.platform.drm.FilterObject;
import com.platform.drm.SOAPObject;
import com.platform.drm.ServiceInvoker;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.SimpleSOAPRequestParams;
import com.platform.drm.SimpleSOAPRespondParams;
import com.platform.drm.util.Debug;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Concrete class that implements the <code>SOAPObject</code> containing information about
 * a cluster's queue.
 *
 */
public class Queue implements SOAPObject {

   /**
    * Root element name that initFromXML requires and getId returns; it is also the compound param
    * name read back from WM_QueryQueue responses.
    */
   public static final String SOAP_ID = "Queue";

// queue properties

   public static final String Name = "QueueName";
   /**
    * Property keys are the XML child element names sent by the server, stored as they are in the
    * attribute Properties. Several constants share one key: UserList and User are both "User", and
    * HostList and Host are both "Host", so either constant reads the same value.
    */
   public static final String Description = "Description";
   public static final String DefaultMsg = "QueueDesc";
   public static final String Priority = "Priority";
   public static final String UserList = "User";
   public static final String HostList = "Host";
   public static final String Nice = "Nice";
   public static final String LoadSched = "LoadSched";
   public static final String LoadStop = "LoadStop";
   public static final String UserJobLimit = "UserJobLimit";
   public static final String ProcJobLimit = "ProcJobLimit";
   public static final String NumPendingJobs = "NumPend";
   public static final String NumRunningJobs = "NumRun";
   public static final String NumSSuspendedJobs = "NumSSUSP";
   public static final String NumUSuspendedJobs = "NumUSUSP";
   public static final String Status = "Status";
   public static final String User = "User";

   public static final String PreCommand = "PRE_EXEC";
   public static final String JobDispatchRate = "JobDispatchRate";
   public static final String RunTimeLimit = "RunTimeLimit";
   public static final String NumJob = "NumJob";
   public static final String PostCommand = "POST_EXEC";
   public static final String StackLimit = "StackLimit";
   public static final String MemLimit = "MemLimit";
   public static final String CoreLimit = "CoreLimit";
   public static final String DataLimit = "DataLimit";
   public static final String SwapLimit = "SwapLimit";
   public static final String FileSizeLimit = "FileSizeLimit";
   public static final String JobSlotHost = "JobSlotHost";
   public static final String MaxJob = "MaxJob";
   public static final String ResReq = "RES_REQ";
   public static final String RSV = "RSV";
   public static final String Host = "Host";
   public static final String CPUTimeLimit = "CPUTimeLimit";
   public static final String JobSlotProcessor = "JobSlotProcessor";
   public static final String AvgJobWaitTime = "AvgJobWaitTime";
   public static final String JobSlotUser = "JobSlotUser";
   public static final String ProcessLimit = "ProcessLimit";

   public static final String Flags = "Attribute";
   public static final String SchedPolicy = "SchedulingPolicies";

// extend properties (interactive)

   public static final String FairShares = "FairShareQueue";
   public static final String UserShares = "USER_SHARES";
   public static final String DefaultHostSpec = "DEFAULT_HOST_SPEC";
   public static final String HostSpec = "HostSpec";
   public static final String RunWindow = "RUN_WINDOW";
   public static final String DispatchWindow = "DISPATCH_WINDOW";
   public static final String Administrators = "ADMINISTRATORS";
   public static final String RQexitValues = "REQUEUE_EXIT_VALUES";
   public static final String ResumeCond = "RESUME_COND";
   public static final String StopCond = "STOP_COND";
   public static final String JobStarter = "JOB_STARTER";
   public static final String SendJobs = "SEND_JOBS_TO";
   public static final String RcvJobs = "RECEIVE_JOBS_FROM";
   public static final String Preempt = "PREEMPTION";
   public static final String Chunk = "CHUNK_JOB_SIZE";

// extended properties (batch)

   public static final String JCSuspend = "Suspend";
   public static final String JCResume = "resume";
   public static final String JCTerminate = "Terminate";
   public static final String ChkpntPeriod = "ChkpntPeriod";
   public static final String ChkpntDir = "CHKPNTDIR";
   public static final String MigrateThreshhold = "Mig";
   public static final String SchedDelay = "SchedDelay";
   public static final String AcceptInterval = "AcceptIntvl";
   public static final String ProcLimit = "ProcLimit";
   public static final String DefaultProcLimit = "DefProcLimit";
   public static final String MinProcLimit = "minProcLimit";
   public static final String SlotHoldTime = "SlotHoldTime";
   public static final String TerminateWhen = "TERMINATE_WHEN";
   public static final String MaxRemotePending = "imptJobBklg";
   public static final String MaxRschedTime = "MaxRschedTime";

   public static final String RunTimeDefLimit = "RunTimeDefLimit";
   public static final String CPUTimeDefLimit = "CPUTimeDefLimit";
   public static final String StackDefLimit = "StackDefLimit";
   public static final String FileSizeDefLimit = "FileSizeDefLimit";
   public static final String DataDefLimit = "DataDefLimit";
   public static final String CoreDefLimit = "CoreDefLimit";
   public static final String MemDefLimit = "MemDefLimit";
   public static final String SwapDefLimit = "SwapDefLimit";
   public static final String ProcessDefLimit = "ProcessDefLimit";

// end extended properties

   private Properties m_props = null;
   private String m_name = null;
   /**
    * Stays true until initFromXML finds a QueueName or a WM_QueryQueue lookup returns a queue.
    * While it is true, getAttribute and getAttributes query the server on every call.
    */
   private boolean m_isPseudoObject = true;
   private QueueLoadInfo m_loadSchedule = null;
   private QueueLoadInfo m_loadStop = null;
   private Vector m_shareInfo = null;
   /**
    * Only "ADAPTER" makes submitJob pass the contact host, port and timeout to the job service.
    * Otherwise these three stay null or 0.
    */
   private String m_clientType = new String("WEBGUI");  // WEBGUI or ADAPTER
   private String m_contactHost = null;
   private int m_contactPort = 0;
   private int m_contactTimeout = 0;

   // Queue status
   public static final long QUEUE_STAT_OPEN = 0x1L;
   /**
    * Status values are single-bit masks that can be OR-ed, for example OPEN|ACTIVE gives 0x3.
    */
   public static final long QUEUE_STAT_ACTIVE = 0x2L;
   public static final long QUEUE_STAT_RUN = 0x4L;

// Queue attribute

   public static final long Q_ATTRIB_EXCLUSIVE = 0x01L;
   /**
    * Attribute flags are also single bits, for example EXCLUSIVE|FAIRSHARE gives 0x05. Each value
    * must stay a distinct power of two so that bit tests don't overlap.
    */
   public static final long Q_ATTRIB_FAIRSHARE = 0x04L;
   public static final long Q_ATTRIB_BACKFILL = 0x80L;
   public static final long Q_ATTRIB_NO_INTERACTIVE = 0x800L;
   public static final long Q_ATTRIB_ONLY_INTERACTIVE = 0x1000L;
   public static final long Q_ATTRIB_IGNORE_DEADLINE = 0x4000L;
   public static final long Q_ATTRIB_CHKPNT = 0x8000L;
   public static final long Q_ATTRIB_RERUNNABLE = 0x10000L;
   public static final long Q_ATTRIB_EXCL_RMTJOB = 0x20000L;
   public static final long Q_ATTRIB_RESOURCE_RESERVE = 0x1000000L;

   /**
    **************************************************************************
    * Construct a queue instance. This constructor is used when you want to
    * construct a queue instance before submitting a job, or query the queue
    * information for job submition.
    *
    * @throws      SecurityException - a serious error that indicates the user
    *                                  is not logged in (not authenticated by WEBGUI)
    **************************************************************************
    */
   public Queue() throws SecurityException {
      // Requires an authenticated subject. The name stays null, so initPseudoObject returns false
      // and the attribute getters return null.
      AuthenticationController controller = AuthenticationController.getInstance();
      if (controller.getSubject() == null) {
         throw new SecurityException();
      }
      m_name = null;
      m_props = null;
      m_isPseudoObject = true;
   }

   /**
    **************************************************************************
    * Construct a queue instance with its name. This constructor is used when you 
    * want to construct a new queue instance for job submission or queue
    * information query.
    *
    * @param name   the name of the queue (mandatory)
    * @throws       NullPointerException
    * @see #getName()
    **************************************************************************
    */

   protected Queue(String name) {
      // A null name is rejected here. The four-argument constructor accepts it.
      if (name == null) {
         throw new NullPointerException();
      }
      m_props = null;
      m_name = name;
      m_isPseudoObject = true;
   }

   /**
    **************************************************************************
    * Construct a queue instance with its name, host and port. This constructor 
    * is used when you want to construct a new queue instance for job submission or 
    * queue information query from ADAPTER.
    *
    * @param   name     - the name of the queue
    * @param   host     - host name
    * @param   port     - port
    * @param   timeout  - time out
    * @see #getName()
    **************************************************************************
    */

   public Queue(String name, String host, int port, int timeout) {
      m_props = null;
      m_name = name;
      m_isPseudoObject = true;
      m_clientType = new String("ADAPTER");
      // Fallbacks apply only to a null or empty host and to a negative port or timeout. Zero is
      // kept, so port -1 becomes 1976 but port 0 stays 0.
      if ((host != null) && (host.length() > 0)) {
         m_contactHost = new String(host);
      } else {
         m_contactHost = new String("localhost");
      }
      if (port < 0) {
         m_contactPort = 1976;
      } else {
         m_contactPort = port;
      }
      if (timeout < 0) {
         m_contactTimeout = 10000;
      } else {
         m_contactTimeout = timeout;
      }
    }


   /**
    **************************************************************************
    * Obtains the name of the queue.
    * @return  returns the queue name. If no name is set, NULL is
    *          returned.
    **************************************************************************
    */
   public String getName() {
      return m_name;
   }


   // Helper function to get specified attributes
   public String getAttribute(String attributeName) {
      // Lazy fill. A failed lookup leaves the object pseudo, so the next call queries again
      // instead of caching the failure.
      if (m_isPseudoObject) {
         // a pseudo object
	 initPseudoObject();
      }
      if (m_props != null && attributeName != null) {
         return m_props.getProperty(attributeName);
      }
      return null;
   }


   /**
    **************************************************************************
    * Get load scheduling information for the queue.
    * @return  returns the queue load scheduling information. If it is a pseudo queue
    *          object, NULL is returned.
    **************************************************************************
    */
   public QueueLoadInfo getLoadSched() {
      // Set only by initFromXML. initPseudoObject copies properties alone, so this stays null for
      // a queue filled by lookup, and so do the load stop and share info.
      return m_loadSchedule;
   }


   /**
    **************************************************************************
    * Get load stop information for the queue.
    * @return  returns the queue load stop information. If it is a pseudo queue
    *          object, NULL is returned.
    **************************************************************************
    */
   public QueueLoadInfo getLoadStop() {
      return m_loadStop;
   }


   /**
    **************************************************************************
    * Get share info for queue.
    * @return  returns an iterator over the queue share info, or NULL if none.
    **************************************************************************
    */
   public Iterator getShareInfo() {
      // Returns null, not an empty iterator, when no Share_Info element was parsed.
      if (m_shareInfo != null) {
         return m_shareInfo.iterator();
      }
      return null;
   }

   // Helper function to get all attributes
   public Properties getAttributes() {
      // Returns the internal Properties itself, so edits by the caller change this queue. Returns
      // null if the lookup failed.
      if (m_isPseudoObject) {
         // a pseudo object
	 initPseudoObject();
      }
      return m_props;
   }

   /**
    **************************************************************************
    * Submit a job to this queue with specified job defintion.
    *
    * @param    jobDef - the job definition used for this job submission
    * @return   the job object if success
    * @throws   NullPointerException    - if jobDef is null
    * @throws   java.io.IOException     - network error like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  - DRM exception message from Platform MBD
    * @see      com.platform.drm.wm.JobDefinition
    **************************************************************************
    */
   public Job submitJob(JobDefinition jobDef) throws SecurityException, IOException,
                                                     DRMException {
      // The queue is set on jobDef before the request is built, and it stays set even if the
      // submission fails.
      if (jobDef == null) {
         throw new NullPointerException();
      }

      // Set queue for jobDef
      jobDef.setQueue(this);

      // Compose job submission request SOAP
      SubmitJobRequest request = new SubmitJobRequest(this, jobDef);

      // Invoke SOAP Service MBD-JobManagement
      SimpleSOAPRespondParams rspParams = null;
      ServiceInvoker invoker = null;
      try {
         ServiceInvokerFactory.getInstance();
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.WMJobMgtService");
	 // For adapter clients the invoker returned for this class name must be a WMJobMgtService.
	 // Otherwise the cast throws and is reported as DRMException 2002.
	 if (m_clientType.equals("ADAPTER")) {
            ((WMJobMgtService)invoker).setContactInfo(m_contactHost, m_contactPort, m_contactTimeout);
         }
         rspParams = (SimpleSOAPRespondParams) invoker.invokeMethod("WM_SubmitJob", request);
      } catch (com.platform.drm.DRMException dex) {
         Debug.print(this, "submitJob", 1, true, "DRM exception " + dex.getText());
	 throw dex;
      } catch (java.io.IOException e) {
         Debug.print(this, "submitJob", 1, true, "IO exception " + e.getMessage());
         throw new DRMException(2001, e.getMessage());
      } catch (Exception e) {
         throw new DRMException(2002, e.getMessage());
      }

      // Get job id from job manager
      String jobId = null;
      // A null response and a response without JobId are both reported as DRMException 2000.
      if (rspParams != null) {
        jobId = rspParams.getParam("JobId");
      }
      if (jobId != null) {
         return new Job(jobId);
      } else {
         throw new DRMException(2000, "no <JobId> from MBD broker");
      }
   }


   /**
    **************************************************************************
    * Obtain an array of job objects belong to this queue
    * @return  an array of job objects. If no response is received,
    *          null is returned.
    * @throws   java.io.IOException      -  IO error, like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  -  DRM exception message from Platform MBD
    * @see      com.platform.drm.wm.Job
    **************************************************************************
    */
   public Job[] getJobs() throws SecurityException, IOException, DRMException {
      // Jobs are selected by this queue's name. Any failure reaching the invoker, IOException
      // included, becomes DRMException 2000. A null response yields null rather than an empty
      // array.
      FilterObject filter = new FilterObject("JobFilter");
      filter.addField("Queue", m_name);

      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addCompoundParam(filter.getId(), filter);

      // Invoke SOAP Service MBD-JobManagement
      SimpleSOAPRespondParams rspParams = null;
      ServiceInvoker invoker = null;
      try {
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
         rspParams = (SimpleSOAPRespondParams) invoker.invokeMethod("WM_QueryJob", reqParams);
      } catch (Exception e) {
         throw new DRMException(2000, e.getMessage());
      }
      if (rspParams == null) {
         return null;
      }
      Object[] objs = rspParams.getCompoundParams("Job");
      // A reply that holds no Job gives null, as no reply does.
      if (objs == null) {
         return null;
      }
      Job[] ret = new Job[objs.length];

      // Each compound param must be a Job. The array keeps the response order.
      for (int i = 0; i < objs.length; i ++) {
         ret[i] = (Job) objs[i];
      }
      return ret;
   }


   /************************** INTERFACE SOAPOBJECT *************************/

   /**
    **************************************************************************
    * Refresh the information stored in this Queue object. If this object is a pseudo
    * object constructed by a simple constructor, then the complete internal data
    * structure is filled and thus a regular object. If this object is already
    * a regular object, then it's internal data structure is simply refreshed if
    * changes are made
    *
    * @return   true if succeed, false if fail
    **************************************************************************
    */

   public boolean refresh(
   ) {
      // Returns false when there is no name, no response or any exception, and the previous state
      // is kept.
      return initPseudoObject();
   }


   /**
    **************************************************************************
    * Conversion of the Queue into XML is not supported.
    * @return   always null
    **************************************************************************
    */
   public String convertToXML(
   ) {
      return null;
   }

   /**
    **************************************************************************
    * Restore the Queue container fields according to given XML snippets
    * @param DOMelement - an XML DOM tree (w3c) represents part of the XML returned from MBD
    **************************************************************************
    */
   public void initFromXML(org.w3c.dom.Element DOMelement) throws InvalidObjectException {
      if (DOMelement == null) {
         throw new NullPointerException();
      }

      // Props and name are reset before the tag is checked, so a rejected element still clears
      // earlier data. Load and share info are replaced only when their elements appear; otherwise
      // earlier values remain.
      m_props = new Properties();
      m_name = null;

      String name = DOMelement.getNodeName();

      if (name != null && name.equals(Queue.SOAP_ID)) {
         try {
            org.w3c.dom.NodeList properties = DOMelement.getChildNodes();
            int size = properties.getLength();
            for (int i = 0; i < size; ++ i) {
               org.w3c.dom.Node node = properties.item(i);
               // Only element children count. An element whose first child is text becomes a plain
               // property. LoadSched, LoadStop and Share_Info are parsed as structures only when
               // their first child is not text.
               if (node != null && node instanceof org.w3c.dom.Element) {
                  org.w3c.dom.Node childNode = node.getFirstChild();
                  if (childNode != null) {
                     name =  node.getNodeName();
		     if (childNode.getNodeType() == Node.TEXT_NODE) {
                        String value = childNode.getNodeValue();
                        if (value != null) {
                           Debug.print(this, "initFromXML", 1, true, "property: " + name + " value: " + value);
                           // A repeated element name overwrites the earlier value.
                           m_props.setProperty(name, value);
                        }
                     } else if (name.equals(LoadSched)) {
                        m_loadSchedule = new QueueLoadInfo(node);
                     } else if (name.equals(LoadStop)) {
                        m_loadStop = new QueueLoadInfo(node);
                     } else if (name.equals("Share_Info")) {
                        saveShareInfo(node);
                     }
		  }
               }
            }
         } catch (Exception e) {
            // Any parsing failure, including one inside QueueLoadInfo or QueueShareInfo, surfaces
            // as InvalidObjectException.
            Debug.print(this, "initFromXML", e);
            throw new InvalidObjectException(e.getMessage());
         }

         // QueueName is mandatory. Only with it does the object stop being pseudo, and its value
         // becomes the queue name.
         if (m_props != null && (m_name = m_props.getProperty(Queue.Name)) != null) {
            m_isPseudoObject = false;
            return;
         } else {
            throw new InvalidObjectException("No <" + Queue.Name + "> defined");
         }

      } else {
         throw new InvalidObjectException("XML tag name not match <" + Queue.SOAP_ID + ">");
      }

   }

   /**
    **************************************************************************
    * XML tag name
    * @return   a string constant = <code>Queue</code>
    **************************************************************************
    */
   public String getId() {
      return Queue.SOAP_ID;
   }

   /**
    **************************************************************************
    * Open a queue
    * @throws   SecurityException     - no privilege
    * @throws   java.io.IOException     - network error like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  - DRM exceptions
    **************************************************************************
    */
   public void open(
   ) throws SecurityException, IOException, DRMException {
      // The response is ignored here and in close, activate and inactivate. Only factory failures
      // are wrapped, as code 2000; errors from invokeMethod propagate as thrown. getName() is null
      // for a queue built without a name.
      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addParam("queueName", getName());
      ServiceInvoker invoker = null;
      try {
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
      } catch (Exception e) {
         throw new DRMException(2000, e.getMessage());
      }
      invoker.invokeMethod("WM_OpenQueue", reqParams);
   }

   /**
    **************************************************************************
    * Close a queue
    * @throws   SecurityException   -  no privilege
    * @throws   java.io.IOException  -  network error like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  - DRM exceptions
    **************************************************************************
    */
   public void close(
   ) throws SecurityException, IOException, DRMException {
      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addParam("queueName", getName());
      ServiceInvoker invoker = null;
      try {
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
      } catch (Exception e) {
         throw new DRMException(2000, e.getMessage());
      }
      invoker.invokeMethod("WM_CloseQueue", reqParams);
   }

   /**
    **************************************************************************
    * Activate a queue.
    * @throws   SecurityException     - no privilege
    * @throws   java.io.IOException     - network error like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  - DRM exceptions
    **************************************************************************
    */
   public void activate(
   ) throws SecurityException, IOException, DRMException {
      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addParam("queueName", getName());
      ServiceInvoker invoker = null;
      try {
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
      } catch (Exception e) {
         throw new DRMException(2000, e.getMessage());
      }
      invoker.invokeMethod("WM_ActivateQueue", reqParams);
   }

   /**
    **************************************************************************
    * Inactivate a queue
    * @throws   SecurityException     - no privilege
    * @throws   java.io.IOException     - network error like connection timeout, or reset
    * @throws   com.platform.drm.DRMException  - DRM exceptions
    **************************************************************************
    */
   public void inactivate(
   ) throws SecurityException, IOException, DRMException {
      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addParam("queueName", getName());
      ServiceInvoker invoker = null;
      try {
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
      } catch (Exception e) {
         throw new DRMException(2000, e.getMessage());
      }
      invoker.invokeMethod("WM_InactivateQueue", reqParams);
   }

   // Helper function to initialize this object according it's name
   private boolean initPseudoObject() {
      if (m_name == null) {
         return false;
      }
      // The query filters by queue name only.
      FilterObject filter = new
      FilterObject("QueueFilter");
      filter.addField("Queue", m_name);
      SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
      reqParams.addCompoundParam(filter.getId(), filter);

      SimpleSOAPRespondParams rspParams = null;

      try {
         ServiceInvoker invoker = null;
         invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.QueueMgtServiceInvoker");
         rspParams = (SimpleSOAPRespondParams) invoker.invokeMethod("WM_QueryQueue", reqParams);
         // No response counts as failure, and the object stays pseudo.
         if (rspParams == null) {
            return false;
         }
         Object[] objs = rspParams.getCompoundParams("Queue");
         // Only the first returned queue is used; an empty array throws and ends in false. Its
         // Properties are shared with this object, not copied, and m_name is kept.
         Queue queue = (Queue) objs[0];
      
         if (queue != null) {
            m_props = queue.getAttributes();
            m_isPseudoObject = false;
         }
         // True is also returned when the first element is null; the object then stays pseudo.
         return true;
      } catch (Exception e) {
        return false;
      }
   }

   // Helper function to save share info
   private void saveShareInfo(org.w3c.dom.Node node) {
      // Each call replaces earlier share info. Every child with a text value becomes one
      // QueueShareInfo parsed from whitespace-separated fields. Children without one, such as
      // whitespace text nodes, are skipped.
      m_shareInfo = new Vector();
      NodeList attrs = node.getChildNodes();
      for (int i = 0; i < attrs.getLength(); i++) {
         Node attr = attrs.item(i);
         if (attr != null) {
            if (attr.getFirstChild() != null && attr.getFirstChild().getNodeValue() != null) {
               String value = attr.getFirstChild().getNodeValue();
               QueueShareInfo qsi = new QueueShareInfo(value);
               m_shareInfo.add(qsi);
            }
         }
      }
   }

   /**
    * Builds one element named after jobDef.getId(), with a child per job attribute. Properties key
    * order is hash order, so child order is not defined. Non-String values are written as empty
    * text.
    */
   static class SubmitJobRequest extends Request {
      private final Queue queue;

      public SubmitJobRequest(Queue queue, JobDefinition jobDef) {
      	this.queue = queue;
      	
        org.w3c.dom.Element topElement = m_document.createElement(jobDef.getId());

        Properties jobProps = jobDef.getAttributes();
        java.util.Iterator it = jobProps.keySet().iterator();
        while(it.hasNext()) {
          String key = (String) it.next();
          org.w3c.dom.Element next = m_document.createElement(key);
          org.w3c.dom.Text value = m_document.createTextNode(jobProps.getProperty(key, ""));
          next.appendChild(value);
          topElement.appendChild(next);
          Debug.print(this, "construct", 1, true, "add tag: " + key + " value: " + value);
        }
        m_documentFragment.appendChild(topElement);
      }
   }

}
