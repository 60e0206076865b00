package com.platform.drm.ac;

import com.platform.drm.AuthenticationController;
import com.platform.drm.rm.Attribute;
import com.platform.drm.rm.Cluster;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.rm.LSFHost;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manage active clusters 
 */
public class ActiveCluster{

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ActiveCluster _instance = null;

    // to record the time of last query for seds in this ActiveCluster
    private long lastTimeQuerySed = 0;

    // to record the time of last query for jobs in this ActiveCluster
    private long lastTimeQueryJobs = 0;

    // this is a hashtable and it's key is the name of ac servers 
    // of this ActiveCluster
    private Hashtable m_acServers = null;

    // to record the status of seds with a hashtable
    private static Hashtable m_acSeds = null;
    
    // to record the status of jobs
    private static Vector m_acJobs = null;
    
    /**
     * Holds the JobStatistics collected by queryJob. Each queryJob call replaces it, and all
     * instances share this one static vector; queryJob calls run one at a time.
     */
    private static Vector m_queryResults = null;

    // this constructor will get the active servers for its active cluster
    private ActiveCluster() {
        // The server table is filled here. If the cluster lookup throws, the table stays empty and
        // is read again by the next getActiveServers, which the queries call first.
        getActiveServers();
    }
    
    // get the number of running jobs
    public int getRunningJobNum() {
        // Sums the "RunningJob" attribute over all servers. Each value must parse as an int, or
        // NumberFormatException propagates to the caller.
        int runningJobs = 0;

        // if no server available, return 0
        if (m_acServers.isEmpty()) {
            return runningJobs;
        }

        Enumeration e = m_acServers.elements();
        ACServer oneServer = null;
        while (e.hasMoreElements()) {   
            oneServer = (ACServer) e.nextElement();   
            runningJobs += Integer.parseInt(                   
                                oneServer.getAttribute("RunningJob"));
        } 
        return runningJobs;
    }

    // get the number of waiting jobs
    public int getWaitingJobNum() {
        // Same summing pattern over "WaitingJob". A non-numeric value throws
        // NumberFormatException.
        int waitingJobs = 0;

        // if no server available, return 0
        if (m_acServers.isEmpty()) {
            return waitingJobs;
        }

        Enumeration e = m_acServers.elements();
        ACServer oneServer = null;
        while (e.hasMoreElements()) {   
            oneServer = (ACServer) e.nextElement();   
            waitingJobs += Integer.parseInt(                   
                                oneServer.getAttribute("WaitingJob"));
        } 
        return waitingJobs;
    }

    // get the number of completed jobs
    public int getCompletedJobNum() {
        // Same summing pattern over "CompletedJob".
        int completedJobs = 0;

        // if no server available, return 0
        if (m_acServers.isEmpty()) {
            return completedJobs;
        }

        Enumeration e = m_acServers.elements();
        ACServer oneServer = null;
        while (e.hasMoreElements()) {   
            oneServer = (ACServer) e.nextElement();   
            completedJobs += Integer.parseInt(                   
                                oneServer.getAttribute("CompletedJob"));
        } 
        return completedJobs;
    }

    // get the number of downloaded jobs
    public int getDownloadedJobNum() {
        // Same summing pattern over "DownloadedJob".
        int downloadedJobs = 0;

        // if no server available, return 0
        if (m_acServers.isEmpty()) {
            return downloadedJobs;
        }

        Enumeration e = m_acServers.elements();
        ACServer oneServer = null;
        while (e.hasMoreElements()) {   
            oneServer = (ACServer) e.nextElement();   
            downloadedJobs += Integer.parseInt(                   
                                oneServer.getAttribute("DownloadedJob"));
        } 
        return downloadedJobs;
    }


    // this method is called by server threads to add
    // status of seds under its service
    // Note: the threads will query seds simultaneously,
    // so this method should be synchronized to avoid conflict.
    public static synchronized void appendSeds(Hashtable seds) {
        // Created here too, so a thread that appends before any table exists still has somewhere
        // to store its seds.
        if (m_acSeds == null) {
            m_acSeds = new Hashtable();
        }
        Enumeration e = seds.elements();
        
        while( e.hasMoreElements())
        {
            ACSed sed = (ACSed)e.nextElement();
            // Keyed by SedId, so if two servers report the same sed, the later put replaces the
            // earlier one.
            m_acSeds.put(sed.getAttribute("SedId"), sed); 
        }
    }

    // this method is called by server threads to add
    // status of jobs belong to the server
    // Note: the threads will query jobs simultaneously,
    // so this method should be synchronized to avoid conflict.
    public static synchronized void appendJobs(Vector jobs) {
        if (m_acJobs == null) {
            m_acJobs = new Vector();
        }

        // Jobs are appended in arrival order. Duplicates from different servers are kept.
        for (int i = 0; i < jobs.size(); i++) {
            m_acJobs.add(jobs.get(i));
        }
    }

    // this method is used to append job stat query results to the results
    public static synchronized void appendQueryResults(
                                                JobStatistics[] results) {
        long t1 = System.currentTimeMillis();
        if (m_queryResults == null) {
            m_queryResults = new Vector();
        }

        JobStatistics jobStat;


        try {
            // Later batches are merged by position: entry i goes into stored entry i. Every
            // server's results must therefore come in the same order.
            if (m_queryResults.size() > 0) {
                // Entries beyond the stored results are added after them.
                for (int i = 0; i < results.length; i++) {
                    if (i < m_queryResults.size()) {
                        jobStat = (JobStatistics) m_queryResults.get(i);
                        mergeJobStatistics(jobStat, results[i]);
                    }
                    else {
                        m_queryResults.add(results[i]);
                    }
                }
            }
            else {
                for (int i = 0; i < results.length; i++) {
                    // The first batch's own objects are stored, and later merges then modify them
                    // in place.
                    m_queryResults.add(results[i]);
                }
            }
        }
        catch (Exception e) {
            // ignored
        }


        long t2 = System.currentTimeMillis();

        // Integer division truncates, so 1999 ms prints as 1 sec.
        System.out.println(" merge  time " + (t2 - t1) / 1000 + " sec");

    }

    /**
     * Appends from's server and sed stats after to's and adds the done and exit counts into to.
     * Both server stat arrays must be non-null, while sed stats may be null on either side.
     */
    private static void mergeJobStatistics(JobStatistics to, 
                                           JobStatistics from) {
        ServerStat[] toServerStat = to.getServerStats();
        ServerStat[] fromServerStat = from.getServerStats();

        int j = 0;
        ServerStat[] newServerStat = 
            new ServerStat[toServerStat.length + fromServerStat.length];

        // merge 2 ServerStat[] by appending from[] after to[]
        
        // get all server stat from to[]
        for (int i = 0; i < toServerStat.length; i++) {
            newServerStat[i] = toServerStat[i];
        } 
        
        // get all server stat from from[]
        while (j < fromServerStat.length) {
            // Offset by to's length: with 2 entries in to and 3 in from, from[0..2] land at 2..4.
            newServerStat[j + toServerStat.length] = fromServerStat[j];
            j++;
        }
        
        to.setServerStats(newServerStat);



        // Now start to merge the 2 SedStat[]
        SedStat[] toSedStat = to.getSedStats();
        SedStat[] fromSedStat = from.getSedStats();

        // A null from array leaves to's sed stats as they were.
        if (fromSedStat != null) {

            SedStat[] newSedStat = null;
            if (toSedStat != null) {

                newSedStat = new SedStat[toSedStat.length + fromSedStat.length];

                // get all sed stat from to[]
                for (int i = 0; i < toSedStat.length; i++) {
                    newSedStat[i] = toSedStat[i];
                } 

                // get all sed stat from from[]
                j = 0;
                while (j < fromSedStat.length){
                    newSedStat[j + toSedStat.length] = fromSedStat[j];
                    j++;
                }

            } else {
                // Copied into a new array, so to does not share from's array.
                newSedStat = new SedStat[fromSedStat.length];
                for (int i = 0; i < fromSedStat.length; i++) {
                    newSedStat[i] = fromSedStat[i];
                } 
            }
            to.setSedStats(newSedStat);
        }

        to.setJobDone(to.getJobDone() + from.getJobDone());
        to.setJobExit(to.getJobExit() + from.getJobExit());
    }
        
    
    // get the instance of this class
    public static synchronized ActiveCluster getInstance() {
        if (_instance == null) {
            _instance = new ActiveCluster();
        }

        return _instance;
    }

    // get the ACServer Object with the name
    // it should return null if no match server found
    public ACServer getACServerByName(String name) {
        if (m_acServers == null) {
            return null;
        }

        ACServer aServer = (ACServer) m_acServers.get(name);

        return aServer;
    }


    // return the active servers, i.e. the hosts of type "AC"
    // in the first cluster
    public ACServer[] getActiveServers() {
        // The table is read from the cluster until a read finds servers. Later calls rebuild the
        // array from it without reading the cluster again.
        if (m_acServers == null || m_acServers.isEmpty())
        {
            m_acServers = new Hashtable();
            try {
            ClusterCollection clusterCollection = ClusterCollection.getInstance();   
            Iterator clusters = clusterCollection.getClusters();
            // Only the first cluster is read. If there is none, next() throws and the method
            // returns null.
            Cluster cluster = (Cluster)clusters.next();
            Iterator iterator = cluster.getHosts();

            while(iterator.hasNext()) {
                LSFHost onehost = (LSFHost)iterator.next();
                // A host without a "hosttype" attribute is no AC server.
                Attribute hostAttr = onehost.getAttribute("hosttype");
                if (hostAttr != null && "AC".equals(hostAttr.getValueAsString()))
                {
                    ACServer acserver = new ACServer(onehost.getName());
                    m_acServers.put(onehost.getName(), acserver);
                }
            }
            }
            catch (Exception e) {
                // nothing of a failed read is kept
                m_acServers.clear();
                return null;
            }
        }

        // An empty table gives null, not an empty array.
        if (m_acServers.size() != 0) {
            ACServer[] servers = 
                         new ACServer[m_acServers.size()];
            int i = 0;

            Enumeration e = m_acServers.elements();

            while (e.hasMoreElements()) {
                servers[i] = (ACServer) e.nextElement();
                i++;
            }
            return servers;
        }
        return null;
    }

    // get the status of all seds
    public ACSed[] getSedStatus() {
        getActiveServers();

        // Cached results are reused for 60 000 ms (one minute). After that, or if no table exists
        // yet, all servers are queried again.
        if ((System.currentTimeMillis() - lastTimeQuerySed) >= 
                                             (1000 * 60) 
                                             || m_acSeds == null) {

            // A fresh table is created before the threads start, so only this round's seds are
            // returned.
            if (m_acSeds != null) {
                m_acSeds.clear();
                m_acSeds = null;
                m_acSeds = new Hashtable();
            }
            else {
                m_acSeds = new Hashtable();
            }

            // using threads to query state of sed under all ACServers
            ACServerThread[] taskThreads = 
                new ACServerThread[m_acServers.size()];

            int i = 0;
            Enumeration e = m_acServers.elements();

            ACServer oneServer = null;

            while (e.hasMoreElements()) {
                oneServer = (ACServer) e.nextElement();
                taskThreads[i] = new ACServerThread(
                                      oneServer, 
                                      "getSedStatus");

                // AuthenticationController will store subject of 
                // currently authenticated user
                taskThreads[i].setSubject(AuthenticationController.
                                                    getInstance()
                                                    .getSubject());
                taskThreads[i].start();
                i++;
            }


            // then wait for all threads to terminate
            for (i = 0; i < taskThreads.length; i++) {
                try {
                    // If interrupted, the wait for this thread is abandoned, and the table may be
                    // read before it finishes.
                    taskThreads[i].join();
                } catch (InterruptedException ie) {
                }
            }

            // Stamped after all joins, so the one-minute cache age counts from the end of the
            // query.
            lastTimeQuerySed = System.currentTimeMillis();

            // No seds reported gives null.
            if (m_acSeds.size() != 0) {
                ACSed[] seds = new ACSed[m_acSeds.size()];
                int j = 0;

                Enumeration e1 = m_acSeds.elements();

                while (e1.hasMoreElements()) {
                    seds[j] = (ACSed) e1.nextElement();
                    j++;
                }
                return seds;
            }
        }
        else if (m_acSeds != null) {
            if (m_acSeds.size() != 0) {
                ACSed[] seds = new ACSed[m_acSeds.size()];
                int i = 0;

                Enumeration e = m_acSeds.elements();

                while (e.hasMoreElements()) {
                    seds[i] = (ACSed) e.nextElement();
                    i++;
                }
                return seds;
            }
        }

        return null;

    }

    // get status of  all jobs
    public ACJob[] getJobStatus() {
        ACJob[] jobs = null;
        getActiveServers();
        
        
        // An empty job list also forces a new query, so an empty result is never served from the
        // cache.
        if ((System.currentTimeMillis() - lastTimeQueryJobs) >= 
                                             (1000 * 60) 
                                             || m_acJobs == null
                                             || m_acJobs.size() == 0) {
            if (m_acJobs != null) {
                m_acJobs.clear();
            }
            else {
                m_acJobs = new Vector();
            }
            
            // must use threads to query status of jobs
            ACServerThread[] taskThreads = 
                new ACServerThread[m_acServers.size()];

            int i = 0;
            Enumeration e = m_acServers.elements();
            ACServer oneServer = null;

            while (e.hasMoreElements()) {
                oneServer = (ACServer) e.nextElement();
                taskThreads[i] = new ACServerThread(
                                      oneServer, 
                                      "getJobStatus");

                // AuthenticationController will store subject of 
                // currently authenticated user
                taskThreads[i].setSubject(AuthenticationController.
                                                    getInstance()
                                                    .getSubject());
                taskThreads[i].start();
                i++;
            }

            // then wait for all threads to terminate
            for (i = 0; i < taskThreads.length; i++) {
                try {
                    // A thread that has already finished is skipped. Joining it would return at
                    // once anyway.
                    if(taskThreads[i].isAlive())
                        taskThreads[i].join();
                } catch (InterruptedException ie) {
                }
            }
            // Stamped after the joins, like the sed timestamp.
            lastTimeQueryJobs = System.currentTimeMillis();
            if (m_acJobs.size() > 0) {
                jobs = new ACJob[m_acJobs.size()];
                for (i = 0; i < jobs.length; i++) {
                    jobs[i] = (ACJob) m_acJobs.get(i);
                }
                return jobs;
            }
        }
        else if (m_acJobs != null) {
            if (m_acJobs.size() > 0) {
                jobs = new ACJob[m_acJobs.size()];
                for (int i = 0; i < jobs.length; i++) {
                    jobs[i] = (ACJob) m_acJobs.get(i);
                }
                return jobs;
            }
        }

        
        return null;
    }

    // query job statistics on specific servers
    // if servers is null, then query statistics all servers
    public synchronized Object[] queryJob(String[] servers, 
                             String startTime, 
                             String endTime,
                             String[] seds) {
        getActiveServers();
        // Reset before the threads start so that earlier query results are not merged in.
        m_queryResults = null;
        m_queryResults = new Vector();

        // No server specified, query all servers
        if (servers == null) {
            int i = 0;
            // A null server list means every known server, by name.
            servers = new String[m_acServers.size()];
            Enumeration e = m_acServers.elements();

            while (e.hasMoreElements()) {
                servers[i] = ((ACServer) e.nextElement()).getName();
                i++;
            }
        }

        // using threads to query logs from different servers
        ACServerThread[] taskThreads = 
                new ACServerThread[servers.length];

        ACServer oneServer = null;

        for (int i = 0; i < servers.length; i++) {
            taskThreads[i] = null;
            // Names with no matching server leave a null slot, which the join loop skips.
            oneServer = getACServerByName(servers[i]);
            if (oneServer != null) {
                taskThreads[i] = new ACServerThread(
                                      oneServer, 
                                      "queryLogs");

                // AuthenticationController will store subject of 
                // currently authenticated user
                taskThreads[i].setSubject(AuthenticationController.
                                                    getInstance()
                                                    .getSubject());

               // set up the time interval for query
                taskThreads[i].setQueryInterval(startTime, endTime);

                // set up sed list to query for the threads
                taskThreads[i].setQuerySeds(seds);

                taskThreads[i].start();
            }
        }

        // then wait for all threads to terminate
        for (int i = 0; i < taskThreads.length; i++) {
            try {
                if (taskThreads[i] != null && taskThreads[i].isAlive()) {
                    taskThreads[i].join();
                }
            } catch (InterruptedException ie) {
                System.out.println(" thread interrupted ");
            }
        }

        if (m_queryResults.size() > 0) {
            // Elements are the JobStatistics objects stored or merged by appendQueryResults. If
            // nothing was collected, the result is null.
            return m_queryResults.toArray();
        }
        
        return null;
    }

}
