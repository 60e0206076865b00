/*
 * Runs one ACServer fetch on its own thread, choosing the operation by a method-name string. The
 * server, command, query range, seds and subject are set through the constructor and setters
 * before start. run authenticates the subject, then dispatches. Exceptions are printed, not
 * rethrown, so results reach callers only through ACServer fields and ActiveCluster.
 */
package com.platform.drm.ac;

import com.platform.drm.AuthenticationController;

import javax.security.auth.Subject;

/**
 * Thread that invokes a named method on a server in the Active Cluster.
 */
public class ACServerThread extends Thread
{
    private ACServer m_acServer    = null;
    // method name to be invoked
    private String m_method        = null;
	/**
	 * Used only when the command is queryLogs, and passed unchanged to queryJob.
	 */
	private String m_startTime     = null;
	private String m_endTime       = null;
	private String[] m_seds        = null;
    /**
     * Given to AuthenticationController at the start of run; it must be set before start() to take
     * effect.
     */
    private Subject m_subject      = null;

    /**
     * Constructor
     *
     * @param acServer
     *   The server a thread will run on
     * 
     * @param method
     *   The method name to be invoked
     */
    public ACServerThread(ACServer acServer, String method) {
        super();
        m_acServer = acServer;
        m_method   = method;
    }

    public void setServer(ACServer acServer) {
        m_acServer = acServer;
    }

    protected void setCommand(String command) {
        m_method = command;
    }

    protected void setQueryInterval(String startTime, String endTime) {
        m_startTime = startTime;
        m_endTime = endTime;
    }

    protected void setQuerySeds(String[] seds) {
        m_seds = seds;
    }

    protected void setSubject(Subject subject) {
        m_subject = subject;
    }


    public void run() {

        // Authentication happens before the null checks, so it runs even when nothing is
        // dispatched.
        AuthenticationController.getInstance().authenticate(m_subject);

        if (m_acServer == null || m_method == null)
            return;
          
        try {
            // queryLogs maps to queryJob; any name not listed here only prints a message.
            if (m_method.equals("getSedStatus"))
                m_acServer.getSedStatus();
            else if (m_method.equals("getJobStatus"))
                m_acServer.getJobStatus();
            else if (m_method.equals("getServerActivity"))
                m_acServer.getServerActivity();
            else if (m_method.equals("queryLogs"))
                m_acServer.queryJob(m_startTime, m_endTime, m_seds);
            else
                System.out.println("Unknow method! " + m_method);
        }
        catch (Exception e) {
            // Every failure ends up here, including DRMException from the server, and the thread
            // simply finishes.
            System.out.println("Caught exception " + e.getMessage());
        }
    }

}
