package com.platform.drm.ac;

public class ServerStat {
    
    // number of done jobs in this time interval
    private int m_jobDone = 0;

    // number of exited jobs in this time interval
    private int m_jobExit = 0;

    // name of the server
    private String m_name = null;

    public ServerStat() {
    }
    
    /**
     * Copies the counts and the name. The name string is shared, not copied.
     */
    public ServerStat(ServerStat src) {
        setJobDone(src.getJobDone());
        setJobExit(src.getJobExit());
        setServerName(src.getServerName());
    }

    public void setJobDone(int jobDone) {
        m_jobDone = jobDone;
    }

    public int getJobDone() {
        return m_jobDone;
    }

    public void setJobExit(int jobExit) {
        m_jobExit = jobExit;
    }

    public int getJobExit() {
        return m_jobExit;
    }

    public void setServerName(String name) {
        m_name = name;
    }

    public String getServerName() {
        return m_name;
    }

    
    /**
     * Prints name, done and exit counts, one per line.
     */
    public void printStat() {
        System.out.println("Name " + m_name);
        System.out.println("JobDone " + m_jobDone);
        System.out.println("JobExit " + m_jobExit);
    }
}
