package com.platform.drm.ac;

import java.util.Properties;

/**
 * A job of an active cluster server: JobId, SedId, JobStatus, RunTime, CpuTime and
 * ResReq.
 */
public class ACJob
{
    private Properties m_props = new Properties();

    public ACJob() {
    }

    public void setAttribute(String name, String value) {
        m_props.setProperty(name, value);
    }

    /**
     * Null for a null name or an attribute not set.
     */
    public String getAttribute(String name) {
        if (name == null)
            return null;
        return m_props.getProperty(name);
    }
}
