package com.platform.drm.ac;

/**
 * Per-hour totals of done jobs, exited jobs and CPU time. Only this package or subclasses can set
 * the values.
 */
public class HourSum {

    // the hour this summary covers
    private String m_time = null;
    
    // number of jobs done in this hour
    private int m_jobDone = 0;

    // number of exited jobs in this hour
    private int m_jobExit = 0;

    // CPU time in this hour
    private int m_cpuTime = 0;

    protected void setTime(String time) {
        m_time = time;
    }
    
    public String getTime() {
        return m_time;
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

    protected void setCpuTime(int cpuTime) {
        m_cpuTime = cpuTime;
    }

    public int getCpuTime() {
        return m_cpuTime;
    }

    // prints this summary to standard output
    public void printHourSum() {
        // Prints one field per line in the order Time, JobExit, JobDone, CpuTime.
        System.out.println("Time " + getTime());
        System.out.println("JobExit " + getJobExit());
        System.out.println("JobDone " + getJobDone());
        System.out.println("CpuTime " + getCpuTime());
    }
}
