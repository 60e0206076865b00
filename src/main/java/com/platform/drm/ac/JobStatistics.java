package com.platform.drm.ac;

/**
 * Data structure to store job statistics info of servers
 */
public class JobStatistics {

    // start time of the time interval to do the query
    private String m_startTime = null;

    // end time of the time interval
    private String m_endTime = null;

    // number of done jobs during the time interval
    private int m_jobDone = 0;

    // number of exited jobs during the time interval
    private int m_jobExit = 0;

    // stats for different sed
    private SedStat[] m_sedStats = null;

    // stats for different server
    private ServerStat[] m_serverStats = null;

    protected void setStartTime(String startTime) {
        m_startTime = startTime;
    }

    public String getStartTime() {
        return m_startTime;
    }

    protected void setEndTime(String endTime) {
        m_endTime = endTime;
    }

    public String getEndTime() {
        return m_endTime;
    }

    protected void setJobDone(int jobDone) {
        m_jobDone = jobDone;
    }


    public int getJobDone() {
        return m_jobDone;
    }

    protected void setJobExit(int jobExit) {
        m_jobExit = jobExit;
    }

    public int getJobExit() {
        return m_jobExit;
    }

    /**
     * mergeJobStatistics replaces this array with a longer one rather than editing it.
     */
    protected void setSedStats(SedStat[] sedStats) {
        m_sedStats = sedStats;
    }

    /**
     * May be null when no sed stats were set.
     */
    public SedStat[] getSedStats() {
        return m_sedStats;
    }

    protected void setServerStats(ServerStat[] serverStats) {
        m_serverStats = serverStats;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this object.
     * mergeJobStatistics expects it to be non-null.
     */
    public ServerStat[] getServerStats() {
        return m_serverStats;
    }
}
