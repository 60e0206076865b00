package com.platform.drm.ac;

import java.util.Properties;

/**
 * A service end point (SED) of an active cluster server: SedId, FirstLogin, LastLogin,
 * JobProcessed, IsActive and Res.
 */
public class ACSed
{
    private Properties m_props = new Properties();

    public ACSed() {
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
