/*
 * Turns an event's command into batch jobs: the constructor picks a destination queue from the
 * cluster, and eXecution submits the command once per listed host after replacing $Node tokens
 * with the node given to setNode. setNode has to be called before eXecution for $Node to resolve
 * to a real node name.
 */
package com.platform.drm.em;

import com.platform.drm.rm.Cluster;
import com.platform.drm.util.Debug;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobDefinition;
import com.platform.drm.wm.Queue;

import java.util.LinkedList;
import java.util.StringTokenizer;

class CommandXecutor
{
    private Cluster m_cluster;
    private Queue m_queue;
    private String m_userName;
    private String m_node;

    CommandXecutor (Cluster c, String u) 
	throws Exception
    {
	m_cluster = c;
	m_userName = u;
	m_queue = getDestinationQueue ();
    }
    void setNode (String s) 
    {
	m_node = s;
    }

    private Queue getDestinationQueue ()
	throws Exception
    {
	Queue [] qs = m_cluster.getQueues ();
	// Preference order: a queue named normal wins over short, which wins over owners; with none of
	// these the first queue is used, and null is returned when the cluster has no queues.
	String destQ [] = {"normal", "short", "owners"};
	for (int qn=0; qn<destQ.length; qn++) {
	    for (int i=0; i<qs.length; i++) {
		String qName = qs[i].getName ();
		if (destQ[qn].equals (qName)) {
		    // if name in the list take it
		    return qs[i];
		}
	    }
	}
	// if still nothing was found take the first queue
	if (qs.length > 0) {
	    return qs[0];
	}
	return null;
    }


    boolean eXecution (EventDefinition ed)
	throws Exception
    {
	// A null queue, a null command or an empty command string makes the method return false
	// without submitting anything.
	if (m_queue == null) {
	    Debug.print (this,"eXecution",2,
			 true,
			 "m_queue is NULL");
	    return false;
	}

	// get command string and substitute variables for actual values
	Command inCommand = ed.getCommand ();
	if (inCommand == null) {
	    Debug.print (this,"eXecution",2,
			 true,
			 "command is NULL");
	    return false;
	}
	String cmdStr = inCommand.getCommand ();
	if (cmdStr == null || cmdStr.equals ("")) {
	    Debug.print (this,"eXecution",2,
			 true,
			 "command is empty");
	    return false;
	}

	// substitute variables 
	cmdStr = substituteVariables (cmdStr);
	
	// Submit command to the hosts from host list
	LinkedList hostList = inCommand.getHosts ();
	// Every job submitted for this event shares the name event_<id>, e.g. event_42.
	String jobName = "event_" + ed.getId ();
	for (int nH = 0; nH < hostList.size (); nH++) {
	    String host = (String) hostList.get (nH);
	    if (!host.equals ("")) {
		// A host entry of exactly $Node targets the node given to setNode; empty entries are
		// skipped.
		if (host.equals ("$Node")) {
		    host = m_node;
		} 
		{   
		    // submit for each host
		    JobDefinition jobDef = new JobDefinition ();
		    jobDef.setQueue (m_queue);
		    jobDef.setAttribute ("JobCmdLine", cmdStr);
		    jobDef.setAttribute ("HostSelect", host);
                    jobDef.setAttribute ("JobName", jobName);
		    Job job = m_queue.submitJob (jobDef);
		    dumpJob (job);
		}
	    }
	}
	return true;
    }

    private String substituteVariables (String inCmd)
    {
	// Spaces come back as tokens so the original spacing is kept; only a whole space-delimited
	// $Node is replaced, e.g. "ping $Node" with node h1 becomes "ping h1" while "$Node/x" stays
	// unchanged.
	StringTokenizer stk = new StringTokenizer (inCmd," ",true);
	String outCmd = "";
	while (stk.hasMoreTokens ()) {
	    String token = stk.nextToken ();
	    if (token.equals ("$Node")) {
		outCmd += m_node;
	    } else {
		outCmd += token;
	    }
	}
	return outCmd;
    }


    private void dumpJob (Job job)
	throws Exception
    {
	try {
	    Debug.print (this,"dumpJob", 5,
		     true, "***** BEGIN dumpJob ");
	    Debug.print (this,"dumpJob", 5,
		     true, "Name=<", job.getAttribute ("JobName"), 
			     ">");
	    Debug.print (this,"dumpJob", 5,
		     true, "Id=<", job.getJobId (), ">");
	    Debug.print (this,"dumpJob", 5,
		     true, "***** END dumpJob ");
	} catch (Exception e) {
	    //nothing
	}

    }
}
