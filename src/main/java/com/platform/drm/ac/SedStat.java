package com.platform.drm.ac;

public class SedStat {

    // number of done jobs in this time interval
    private int m_jobDone = 0;

    // number of exited jobs in this time interval
    private int m_jobExit = 0;

    // id of the sed
    private String m_id = null;

    public SedStat() {
    }
    
    /**
     * Copies the counts and the id. The id string is shared, not copied.
     */
    public SedStat(SedStat src) {
        setJobDone(src.getJobDone());
        setJobExit(src.getJobExit());
        setSedId(src.getSedId());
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

    public void setSedId(String id) {
        m_id = id;
    }

    public String getSedId() {
        return m_id;
    }
}
