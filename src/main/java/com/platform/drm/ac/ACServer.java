/*
 * Represents one server of the Active Cluster, identified by hostname, and pulls status from it
 * through a remote management service. Each fetch method builds a request from one of the nested
 * Request subclasses, gets a WMAcMgtService invoker from ServiceInvokerFactory, points it at
 * m_name and the port in the LSF_AC_PORT system property, invokes a named remote method and walks
 * the returned DOM. Seds, jobs and query results are handed to static ActiveCluster append
 * methods, while job counts and hourly activity stay in fields here. Counts are also mirrored as
 * strings in m_props, which getAttribute reads.
 */
package com.platform.drm.ac;

import com.platform.drm.DRMException;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.util.Debug;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class provide information about an available server in the Active Cluster. 
 */
public class ACServer {
 
    /**
	 * Attribute available for ACServer
	 */
	public static final String Name =           "Name";
	/**
	 * Keys into m_props, read back with getAttribute. The constructor seeds Name and the first
	 * four job keys; DoneJob, ExitedJob and CpuTime are present only after getServerActivity
	 * finishes parsing a reply.
	 */
	public static final String RunningJob =     "RunningJob";
	public static final String WaitingJob =     "WaitingJob";
	public static final String CompletedJob =   "CompletedJob";
	public static final String DownloadedJob =  "DownloadedJob";
	public static final String DoneJob =        "DoneJob";
	public static final String ExitedJob =      "ExitedJob";
	public static final String CpuTime =        "CpuTime";
 	
    /**
     * String mirror of the counters, keyed by the constants above. It is created in the
     * constructor and never reassigned, so it is non-null for the object's whole life.
     */
    private Properties m_props = null;

    /**
     * Set by getJobStatus from the JobStatistics element; the same text is stored in m_props under
     * the matching key.
     */
    private int m_runningJobs    = 0;
    private int m_waitingJobs    = 0;
    private int m_completedJobs  = 0;
    private int m_downloadedJobs = 0;
    /**
     * Totals over every OneHourStat entry of the last getServerActivity call, reset to zero at the
     * start of each call.
     */
    private int m_doneJobs       = 0;
    private int m_exitedJobs     = 0;
    private int m_cpuTime        = 0;
    /**
     * Totals over every Hour element of the last queryJob call, reset to zero before each remote
     * query.
     */
    private int m_doneJobSum     = 0;
    private int m_exitedJobSum   = 0;
    /**
     * Replaced by a fresh empty table at the start of each queryJob call.
     */
    private Hashtable m_sedSum       = null;
    /**
     * HourSum list from the last getServerActivity call. It is null before the first call and is
     * set back to null at the start of each call.
     */
    private Vector    m_hourStatVec  = null;
    /**
     * Hostname given to the constructor; every invoker is pointed at this server.
     */
    private String    m_name         = null;

    /** 
	 * Constructor 
	 *
	 * @param hostname
	 *	Hostname of the server object
	 */
    public ACServer(String hostname) {
        // Job counts start as "0", so getAttribute returns "0" rather than null before
        // getJobStatus has run.
        m_props = new Properties();
        m_name  = hostname;
        m_props.setProperty(Name, hostname);
        m_props.setProperty(ACServer.RunningJob, "0");
        m_props.setProperty(ACServer.WaitingJob, "0");
        m_props.setProperty(ACServer.CompletedJob, "0");
        m_props.setProperty(ACServer.DownloadedJob, "0");
    }

    /**
     * Returns the HourSum entries of the last getServerActivity call as an Object array. It
     * returns null if that method has not run, if its last call failed before parsing, or if the
     * reply had no OneHourStat.
     */
    public Object[] getServerStat() {
        if (m_hourStatVec != null && !m_hourStatVec.isEmpty())
            return m_hourStatVec.toArray();

        return null;
    }


    /** 
	 * Get the hostname of the server object
	 *
	 * @return
	 *	Hostname of the server object
	 */
    public String getName() {
        return m_name;
    }

    /**
     * Calls remote getSedStatus and builds a table of ACSed objects keyed by SedId, which goes to
     * ActiveCluster.appendSeds. Any exception while getting or calling the invoker is logged and
     * the method returns quietly. A null response also returns without touching ActiveCluster.
     * Only a top element with the wrong name, or a failure while parsing, leaves the method as an
     * exception.
     */
    protected void getSedStatus()
        throws SecurityException, IOException, DRMException 
    {
        // create request object first
        Request request = new GetSedRequest(this);

        Response response = null;
        WMAcMgtService invoker = null;
        // Read on each call. If the property is missing or not a number, parseInt throws inside
        // the try below, so the call is logged and abandoned like any other invoker failure.
        String ACServerPort = System.getProperty("LSF_AC_PORT");

        try {
            // The factory instance is requested and its result discarded; the invoker itself comes
            // from the static getServiceInvoker.
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);
            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("getSedStatus", request));
        }
        catch (Exception e) {
            Debug.print(this, "getSedStatus", e);
            return;
        }

        if (response == null)
            return;
        // parse the result
        NodeList list = response.getNodeList();
        // The first node of the response list is cast to Element and must be named
        // getSedStatusResponse; anything else raises DRMException 200.
        Element topNode = (Element) list.item(0);
        if (topNode.getNodeName().equals("getSedStatusResponse") == false)
            throw new DRMException(200,
                                   "Wrong response");

        NodeList sedList = topNode.getElementsByTagName("SedStatus");

        //construct a hash table here
        Hashtable sedTable = new Hashtable();

        for (int i=0; i<sedList.getLength(); i++) {
            // getChildNodes also returns whitespace text nodes, which is why only ELEMENT_NODE
            // children are examined below.
            NodeList statusList = sedList.item(i).getChildNodes();
            ACSed acSed = new ACSed();
            
            for (int j=0; j<statusList.getLength(); j++) {
                if (statusList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    // Child names map to ACSed attributes; Active is stored as IsActive and
                    // Resource as Res, and unknown children are skipped. An element with no text
                    // child has a null first child, so getNodeValue throws NullPointerException
                    // outside the try.
                    if (statusList.item(j).getNodeName().equals("SedId")) 
                        acSed.setAttribute("SedId", statusList.item(j).getFirstChild().getNodeValue());
                    else if (statusList.item(j).getNodeName().equals("FirstLogin"))
                        acSed.setAttribute("FirstLogin", 
                                           statusList.item(j).getFirstChild().getNodeValue());
                    else if (statusList.item(j).getNodeName().equals("LastLogin"))
                        acSed.setAttribute("LastLogin", 
                                           statusList.item(j).getFirstChild().getNodeValue());
                    else if (statusList.item(j).getNodeName().equals("JobProcessed"))
                        acSed.setAttribute("JobProcessed", 
                                           statusList.item(j).getFirstChild().getNodeValue());
                    else if (statusList.item(j).getNodeName().equals("Active"))
                        acSed.setAttribute("IsActive", 
                                           statusList.item(j).getFirstChild().getNodeValue());
                    else if (statusList.item(j).getNodeName().equals("Resource"))
                        acSed.setAttribute("Res", 
                                           statusList.item(j).getFirstChild().getNodeValue());
                }
            }

            // A later SedStatus with the same SedId replaces the earlier entry in the table, so
            // ActiveCluster receives one ACSed per distinct id.
            sedTable.put(acSed.getAttribute("SedId"), acSed);

        } // for (int i=0

        // pass the hash table to the ActiveCluster
        ActiveCluster.appendSeds(sedTable);
    }

    /**
     * Calls remote getJobStatus and handles failures like getSedStatus: invoker errors are logged
     * and swallowed, and a null response returns quietly. It updates the four job counters and
     * their properties from the first JobStatistics element. It then turns each JobNode under the
     * first JobDetails into an ACJob and passes the list to ActiveCluster.appendJobs.
     */
    protected void getJobStatus() 
        throws SecurityException, IOException, DRMException 
    {
        // create request object first
        Request request = new GetJobRequest(this);

        Response response = null;
        WMAcMgtService invoker = null;
        String ACServerPort = System.getProperty("LSF_AC_PORT");

        try {
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);
            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("getJobStatus", request));
        }
        catch (Exception e) {
            Debug.print(this, "getJobStatus", e);
            return;
        }

        if (response == null)
            return;

        // parse the result
        NodeList list = response.getNodeList();
        Element topNode = (Element) list.item(0);
        if (topNode.getNodeName().equals("getJobStatusResponse") == false)
            throw new DRMException(200, "Wrong response");

        list = topNode.getElementsByTagName("JobStatistics");
        // Only the first JobStatistics element is read. If there is none, item(0) is null and
        // getChildNodes throws NullPointerException.
        NodeList statisList = list.item(0).getChildNodes();

        for (int j=0; j<statisList.getLength(); j++) {
            Node aNode = statisList.item(j);
            if (statisList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                if ( aNode.getNodeName().equals("RunningJobs")) {
                    // parseInt runs before setProperty, so a non-numeric value throws and leaves
                    // that field and property unchanged. Counters parsed earlier in the same loop
                    // have already been updated.
                    m_runningJobs = Integer.parseInt(aNode.getFirstChild().getNodeValue());
                    m_props.setProperty(ACServer.RunningJob, aNode.getFirstChild().getNodeValue());
                } else if (aNode.getNodeName().equals("WaitingJobs")) {
                    m_waitingJobs = Integer.parseInt(aNode.getFirstChild().getNodeValue());
                    m_props.setProperty(ACServer.WaitingJob, aNode.getFirstChild().getNodeValue());
                } else if (aNode.getNodeName().equals("CompletedJobs")) {
                    m_completedJobs = Integer.parseInt(aNode.getFirstChild().getNodeValue());
                    m_props.setProperty(ACServer.CompletedJob, aNode.getFirstChild().getNodeValue());
                } else if (aNode.getNodeName().equals("DownloadedJobs")) {
                    m_downloadedJobs = Integer.parseInt(aNode.getFirstChild().getNodeValue());
                    m_props.setProperty(ACServer.DownloadedJob, aNode.getFirstChild().getNodeValue());
                }
            }
        }

        // job details
        list = topNode.getElementsByTagName("JobDetails");

        // Only the first JobDetails is used. getElementsByTagName searches all descendants, so
        // JobNode elements nested at any depth below it are included.
        Element firstNode = (Element) list.item(0);
        NodeList detailList = firstNode.getElementsByTagName("JobNode");
        Vector jobVector = new Vector();

        for (int i=0; i<detailList.getLength(); i++) {
            ACJob acJob = new ACJob();
            NodeList statusList = detailList.item(i).getChildNodes();
            for (int j=0; j<statusList.getLength(); j++) {
                Node aNode = statusList.item(j);
                if (aNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Element names are stored under identical ACJob attribute names; unknown
                    // children are ignored.
                    if (aNode.getNodeName().equals("JobId")) 
                        acJob.setAttribute("JobId", aNode.getFirstChild().getNodeValue());
                    else if (aNode.getNodeName().equals("SedId")) 
                        acJob.setAttribute("SedId", aNode.getFirstChild().getNodeValue());
                    else if (aNode.getNodeName().equals("JobStatus")) 
                        acJob.setAttribute("JobStatus", aNode.getFirstChild().getNodeValue());
                    else if (aNode.getNodeName().equals("RunTime")) 
                        acJob.setAttribute("RunTime", aNode.getFirstChild().getNodeValue());
                    else if (aNode.getNodeName().equals("CpuTime")) 
                        acJob.setAttribute("CpuTime", aNode.getFirstChild().getNodeValue());
                    else if (aNode.getNodeName().equals("ResReq")) 
                        acJob.setAttribute("ResReq", aNode.getFirstChild().getNodeValue());
                }
            } // for (int j=0
            // Each JobNode gives one entry in document order, even when none of its children are
            // recognised.
            jobVector.add(acJob);

        } // for (int i=0

        // pass the vector to the ActiveCluster
        ActiveCluster.appendJobs(jobVector);
    }

    /**
     * The done, exited and CPU totals and their properties are cleared before the call. After a
     * failure, getAttribute therefore returns null for them, and getServerStat returns null.
     * Unlike getSedStatus, a failed remote call is rethrown as DRMException 200; an empty reply
     * gives null.
     */
    public Vector getServerActivity() 
        throws SecurityException, IOException, DRMException 
    {
        // create request object first
        Request request = new GetServerActivityRequest(this);

        Response response = null;
        WMAcMgtService invoker = null;
        String ACServerPort = System.getProperty("LSF_AC_PORT");
        m_hourStatVec  = null;
        m_doneJobs     = 0;
        m_exitedJobs   = 0;
        m_cpuTime      = 0;

        // Property keys are written as literals equal to the DoneJob, ExitedJob and CpuTime
        // constants, so getAttribute with those constants finds them.
        m_props.remove("DoneJob");
        m_props.remove("ExitedJob");
        m_props.remove("CpuTime");

        try {
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);
            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("getServerActivity", request));
        }
        catch (Exception e) {
            Debug.print(this, "getServerActivity", e);
            throw new DRMException(200,
                                   e.getMessage());
        }

        if (response == null)
            return null;

        // parse the result
        NodeList list = response.getNodeList();
        Element topNode = (Element) list.item(0);
        if (topNode.getNodeName().equals("getServerActivityResponse") == false)
            throw new DRMException(200,
                                   "Wrong response");

        NodeList servList = topNode.getElementsByTagName("ServerActivity");
        // Only the first ServerActivity element is read; OneHourStat elements at any depth below
        // it are collected.
        Element  firstNode = (Element) servList.item(0);
        NodeList hourList  = firstNode.getElementsByTagName("OneHourStat");
        // The vector is stored in the field before parsing. If a parseInt throws partway through,
        // getServerStat returns the entries parsed so far while the three totals stay unset in
        // m_props.
        m_hourStatVec      = new Vector();

        for (int i=0; i<hourList.getLength(); i++) {
            NodeList statisList = hourList.item(i).getChildNodes();
            HourSum hourSum = new HourSum();
            for (int j=0; j<statisList.getLength(); j++) {
                if (statisList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    if (statisList.item(j).getNodeName().equals("Hour"))
                        hourSum.setTime(statisList.item(j).getFirstChild().getNodeValue());
                    else if (statisList.item(j).getNodeName().equals("JobDone")) {
                        // Each value is parsed twice, once for the HourSum and once for the
                        // running total. For example, two hours with JobDone 4 and 6 give
                        // m_doneJobs 10, and DoneJob becomes "10".
                        hourSum.setJobDone(Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue()));
                        m_doneJobs += Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue());
                    }
                    else if (statisList.item(j).getNodeName().equals("JobExit")) {
                        hourSum.setJobExit(Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue()));
                        m_exitedJobs += Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue());
                    }
                    else if (statisList.item(j).getNodeName().equals("CpuTime")) {
                        hourSum.setCpuTime(Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue()));
                        m_cpuTime += Integer.parseInt(statisList.item(j).getFirstChild().getNodeValue());
                    }
                }
            }
            // Added even when no Hour, JobDone, JobExit or CpuTime child was found, so the vector
            // has one entry per OneHourStat.
            m_hourStatVec.add(hourSum);
        } // for (int i=0


        // Written only after every hour has parsed, so the properties never hold partial totals.
        m_props.setProperty("DoneJob", String.valueOf(m_doneJobs));
        m_props.setProperty("ExitedJob", String.valueOf(m_exitedJobs));
        m_props.setProperty("CpuTime", String.valueOf(m_cpuTime));

        // Returns the field itself, so the caller and getServerStat share the same Vector.
        return m_hourStatVec;
    }

    /**
     * Asks the server for its job log names and returns the text of each JobLog element in
     * document order. It returns null for an empty reply or for a reply with no JobLog elements.
     * Invoker failures are rethrown as DRMException 200.
     */
    public String[] getJobLogInfo()
        throws SecurityException, IOException, DRMException 
    {
        // create request object first
        Request request = new GetJobCompletionLogRequest(this);

        Response response = null;
        WMAcMgtService invoker = null;
        String ACServerPort = System.getProperty("LSF_AC_PORT");

        try {
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);
            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("getJobLogInfo", request));
        }
        catch (Exception e) {
            Debug.print(this, "getJobcompletionLog", e);
            throw new DRMException(200,
                                   e.getMessage());
        }

        if (response == null)
            return null;

        // parse the result
        NodeList list = response.getNodeList();
        Element topNode = (Element) list.item(0);
        if (topNode.getNodeName().equals("getJobLogInfoResponse") == false)
            throw new DRMException(200,
                                   "Wrong response");

        NodeList fileList = topNode.getElementsByTagName("JobLog");
        
        // Callers get null, not an empty array, when no JobLog element exists.
        if (fileList.getLength() == 0)
            return null;

        String[] files = new String[fileList.getLength()];

        for (int i=0; i < fileList.getLength(); i++)  {
            // Only the first child's value is taken. A JobLog with no child throws
            // NullPointerException.
            files[i] = fileList.item(i).getFirstChild().getNodeValue();            
        }

        return files;
    }

    /**
     * Sends the time range and optional sed ids to remote queryJob and parses each Hour element
     * into a JobStatistics entry. Each entry carries a one-element ServerStat array for this host
     * and, when present, a SedStat array. The array goes to ActiveCluster.appendQueryResults. The
     * done and exit totals are accumulated in m_doneJobSum and m_exitedJobSum.
     */
    protected void queryJob( String startTime,
                             String endTime,
                             String[] seds) throws SecurityException, IOException, DRMException {
        // create request object first
        Request request = new QueryJobRequest(this, startTime, endTime, seds);
        Response response = null;

        // Reset before the remote call, so after a failure or empty reply the sums read zero
        // rather than the previous query's totals.
        m_doneJobSum   = 0;
        m_exitedJobSum = 0;
        m_sedSum       = null;
        m_sedSum       = new Hashtable();

        WMAcMgtService invoker = null;
        // just for debugging performance
        long t1 = System.currentTimeMillis();
        // Timing is printed to standard output; t1 is in milliseconds since the epoch and is
        // reused for both elapsed-time lines below.
        System.out.println("Start time " + t1 + " " + getName());
        String ACServerPort = System.getProperty("LSF_AC_PORT");
        try {
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);

            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("queryJob", request));
        }
        catch (Exception e) {
            Debug.print(this, "queryJob", e);
            throw new DRMException(200,
                                   e.getMessage());
        }

        if (response == null)
            return;

        // parse the result
        NodeList list = response.getNodeList();
        Element topNode = (Element) list.item(0);
        if (topNode.getNodeName().equals("queryJobResponse") == false)
            throw new DRMException(200,
                                   "Wrong response");

        // Hour elements at any depth under the response are counted, each giving one JobStatistics
        // entry.
        NodeList queryResult = topNode.getElementsByTagName("Hour");

        // With no Hour elements the method returns before appendQueryResults, so ActiveCluster
        // receives nothing from this server for the query.
        if (queryResult.getLength() == 0)
            return;

        JobStatistics[] jobStat = new JobStatistics[queryResult.getLength()];

        for (int i=0; i<queryResult.getLength(); i++) {
            jobStat[i] = new JobStatistics();
            // A new single-entry ServerStat per hour, named after this server, holds that hour's
            // done and exit counts.
            ServerStat[] sStat = new ServerStat[1];
            sStat[0] = new ServerStat();
            sStat[0].setServerName(this.getName());
            NodeList subList = queryResult.item(i).getChildNodes();
            for (int j=0; j<subList.getLength(); j++) {
                if (subList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    if (subList.item(j).getNodeName().equals("StartTime")) 
                        jobStat[i].setStartTime(subList.item(j).getFirstChild().getNodeValue());
                    else if (subList.item(j).getNodeName().equals("EndTime"))
                        jobStat[i].setEndTime(subList.item(j).getFirstChild().getNodeValue());
                    else if (subList.item(j).getNodeName().equals("NumDone")) {
                        sStat[0].setJobDone(Integer.parseInt(subList.item(j).getFirstChild().getNodeValue()));

                        jobStat[i].setJobDone(Integer.parseInt(subList.item(j).getFirstChild().getNodeValue()));
                        // For example, two hours with NumDone 2 and 7 leave m_doneJobSum at 9.
                        m_doneJobSum += Integer.parseInt(subList.item(j).getFirstChild().getNodeValue());
                    }
                    else if (subList.item(j).getNodeName().equals("NumExit")) {
                        sStat[0].setJobExit(Integer.parseInt(subList.item(j).getFirstChild().getNodeValue()));

                        jobStat[i].setJobExit(Integer.parseInt(subList.item(j).getFirstChild().getNodeValue()));
                        m_exitedJobSum += Integer.parseInt(subList.item(j).getFirstChild().getNodeValue());
                    }
                    else if (subList.item(j).getNodeName().equals("SedStat")) {
                        // Sed elements are searched at any depth inside SedStat.
                        NodeList sedNodeList = ((Element)subList.item(j)).getElementsByTagName("Sed");   
                        // When SedStat has no Sed children, setSedStats is not called, so that
                        // hour's sed stats are left as JobStatistics initialises them.
                        if (sedNodeList.getLength() > 0) { // not empty sed
                           SedStat[] sedStats = new SedStat[sedNodeList.getLength()];
                           for (int t =0; t < sedNodeList.getLength(); t++) {
                               sedStats[t] = new SedStat();
                               NodeList sList = sedNodeList.item(t).getChildNodes();
                               for (int p =0; p < sList.getLength(); p++) {
                                   Node aNode = sList.item(p);
                                   if (aNode.getNodeType() == Node.ELEMENT_NODE) {
                                       if (aNode.getNodeName().equals("SedId"))
                                           sedStats[t].setSedId(aNode.getFirstChild().getNodeValue());
                                       else if (aNode.getNodeName().equals("SedNumDone"))
                                           sedStats[t].setJobDone(Integer.parseInt(aNode.getFirstChild().getNodeValue()));
                                       else if (aNode.getNodeName().equals("SedNumExit"))
                                           sedStats[t].setJobExit(Integer.parseInt(aNode.getFirstChild().getNodeValue()));
                                   }
                               }
                           }
                           jobStat[i].setSedStats(sedStats);
                       }// if sedNodeList
                    }
                }
            }
            
            // ServerStats is set for every hour, even one with no NumDone or NumExit, in which
            // case the ServerStat carries only the server name.
            jobStat[i].setServerStats(sStat);
        }

        long t2 = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms prints as 1 sec.
        System.out.println(" Query Time " + (t2-t1)/1000 + " sec " + this.getName());
        ActiveCluster.appendQueryResults(jobStat);
        long t3 = System.currentTimeMillis();
        System.out.println(" I use time " + (t3-t1)/1000 + " sec " + this.getName());
    }

    /**
     * Rejects a null or empty array with DRMException 200 before any request is built. It then
     * sends one File element per name to remote deleteJobLog. Any exception from getting or
     * calling the invoker is rethrown as DRMException 200.
     */
    public void deleteJobCompletionLog(String[] files)
        throws SecurityException, IOException, DRMException 
    {
        if (files == null || (files !=null && files.length == 0) ) 
            throw new DRMException(200,
            "Invalid file names");

        // create request object first
        Request request = new DeleteJobCompletionLogRequest(this, files);

        Response response = null;
        WMAcMgtService invoker = null;
        String ACServerPort = System.getProperty("LSF_AC_PORT");

        try {
            ServiceInvokerFactory.getInstance();
            invoker = (WMAcMgtService) (ServiceInvokerFactory.getServiceInvoker("com.platform.drm.ac.WMAcMgtService"));
            invoker.setServer(m_name);
            invoker.setPort(Integer.parseInt(ACServerPort));
            response = (Response) (invoker.invokeMethod("deleteJobLog", request));
        }
        catch (Exception e) {
            Debug.print(this, "DeleteJobcompletionLog", e);
            throw new DRMException(200,
                                   e.getMessage());
        }

        return;
    }

    /**
     * This class provides a request object for getSedStatus methods.
     */
    static class GetSedRequest extends Request {
 
        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *  Server this request is coming from
         */
        public GetSedRequest(ACServer acServer) {
            // Adds no child elements to the request fragment; QueryJobRequest and
            // DeleteJobCompletionLogRequest are the only nested requests that add any.
            super();
            this.acServer = acServer;
        }
    }

    /**
     * This class provides a request object for getJobStatus methods.
     */
    static class GetJobRequest extends Request {

        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *  Server this request is coming from
         */
        public GetJobRequest(ACServer acServer) {
            // Like GetSedRequest, this request carries no body elements.
            super();
            this.acServer = acServer;
        }
    }

    /**
     * This class provides a request object for getServerActivity method.
     */
    static class GetServerActivityRequest extends Request {

        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *        Server this request is coming from
         */

        public GetServerActivityRequest(ACServer acServer) {
            // Carries no body elements; the server is chosen by the invoker, not by this object.
            super();
            this.acServer = acServer;
        }
    }

    /**
     * This class provides a request object for getJobLogInfo method.
     */
    static class GetJobCompletionLogRequest extends Request {
 
        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *  Server this request is coming from
         */
        public GetJobCompletionLogRequest(ACServer acServer) {
            // Carries no body elements of its own.
            super();
            this.acServer = acServer;
        }

    }

    /**
     * This class provides a request object for queryJob method.
     */
    static class QueryJobRequest extends Request {

        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *  Server this request is coming from
         */
        public QueryJobRequest(ACServer acServer,
                               String startTime,
                               String endTime,
                               String[] seds) {
            super();
            this.acServer = acServer;
            // m_document and m_documentFragment are inherited from Request and must be ready once
            // super() returns. Elements are appended in order: StartTime, EndTime, then one SED
            // per id.
            Element element = m_document.createElement("StartTime");
            Text value = m_document.createTextNode(startTime);
            element.appendChild(value);
            m_documentFragment.appendChild(element);

            element = m_document.createElement("EndTime");
            value = m_document.createTextNode(endTime);
            element.appendChild(value);
            m_documentFragment.appendChild(element);

            // A null or empty seds array simply adds no SED elements.
            if (seds != null) {
                for (int i=0;i<seds.length;i++) {
                    element = m_document.createElement("SED");
                    value = m_document.createTextNode(seds[i]);
                    element.appendChild(value);
                    m_documentFragment.appendChild(element);
                }
            }
        }
    }

    /**
     * This class provides a request object for deleteJobLog method.
     */
    static class DeleteJobCompletionLogRequest extends Request {

        /**
         * Reference to the actual ACServer this request is coming from
         */
        private final ACServer acServer;

        /**
         * Constructor
         * 
         * @param acServer
         *  Server this request is coming from
         */
        public DeleteJobCompletionLogRequest(ACServer acServer,
                                             String[] files) {
            super();
            this.acServer = acServer;

            // One File element per name, in array order; null is tolerated here although
            // deleteJobCompletionLog already rejects it.
            if (files != null) {
                for (int i=0;i<files.length;i++) {
                    Element element = m_document.createElement("File");
                    Text value = m_document.createTextNode(files[i]);
                    element.appendChild(value);
                    m_documentFragment.appendChild(element);
                }
            }
        }
    }


    /** 
	 * Get the attribute of a server object
	 *
	 * @param attributeName
	 *	Name of the attribute 
	 *
	 * @return
	 *	Value of the specified attribute
	 */
    public String getAttribute(String attributeName) {
        // Returns null for a null name, which Properties.getProperty would not accept, and for
        // keys not yet set, such as DoneJob before getServerActivity succeeds.
        if ( (m_props != null) && (attributeName != null) )
            return m_props.getProperty(attributeName);
        else
            return null;
    }
}
