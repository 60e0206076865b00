package com.platform.drm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Manage the contact information (host/port pair and timeout in seconds)
 * to BDServer. 
 */
public class ContactInfoManager
{
  // read timeout in milli-seconds
  private static int m_readTimeout = 0;
  private static String m_host = null;
  private static int m_port = 1976;
  private static Properties m_properties = new Properties();
  private ContactInfoManager(){}
  /**
   * Initialize the contact information of BD Server. This routine
   * has no effect if host is null.
   */
  public static void init(String host, int port)
  {
    // A null host changes nothing, so the settings are still read from ga.conf on first use.
    if (host == null)
      return;
    m_host = host;
    m_port = port;
  }
  /**
   * Initialize the contact information of BD Server and the read timeout
   * given in seconds.
   */
  public static void init(String host, int port, int readTimeout)
  {
    init(host, port);
    // Seconds to milliseconds, e.g. 30 becomes 30000. This is stored even when host is null.
    m_readTimeout = readTimeout * 1000;
  }  
  /**
   * Initialize the environment, ie load ga.conf, unless the contact
   * information has already been specified.
   * @exception ConfigurationException
   */  
  private static void initialize() throws ConfigurationException
  {
    // A non-null host means the information is known, whether from init or from an earlier load.
    if (m_host != null)
      return; // contact information has already been specified
    
    final String envdir = System.getProperty("GA_ENVDIR");
    if (envdir == null)
      throw new ConfigurationException("<GA_ENVDIR> undefined");

    final String conf = "ga.conf";
    final String sep  = System.getProperty("file.separator");
    String filenam =
      new String(envdir + sep + conf);
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(filenam);
      m_properties.load(in);
    }
    catch (FileNotFoundException fne)
    {
      throw new ConfigurationException("Configuration file " + conf + " missing");
    }
    catch (Exception e)
    {
      throw new ConfigurationException("Invalid configuration file: " + conf);
    }
    finally
    {
      if (in != null)
        try { in.close(); } catch (IOException ioe) {}
    }
    String timestr = m_properties.getProperty("GA_READ_TIMEOUT");
    if (timestr != null)
    {
      try
      {
        // convert seconds to milli-seconds
        m_readTimeout = Integer.parseInt(timestr);
        // E.g. GA_READ_TIMEOUT=20 gives 20000 ms.
        m_readTimeout *= 1000;
      }
      catch (RuntimeException rte)
      {
        throw new ConfigurationException("Invalid <GA_READ_TIMEOUT> in ga.conf");
      }
    }
    else
    {
      // Without GA_READ_TIMEOUT the timeout is 0.
      m_readTimeout = 0;
    }
    m_host = m_properties.getProperty("GABD_HOST", "localhost");
    try
    {
      // GABD_PORT has no default; a missing or non-numeric value throws ConfigurationException
      // and leaves the host unset, so the next call reads ga.conf again.
      m_port = Integer.parseInt(m_properties.getProperty("GABD_PORT"));
    }
    catch (Exception e)
    {
      m_host = null;
      throw new ConfigurationException("Invalid <GABD_PORT> in ga.conf");
    }    
  };
  /**
   * get the socket host name
   */
  public static String getHost() throws ConfigurationException
  {
    if (m_host == null)
      initialize();
    return m_host;
  }
  /**
   * get the port number
   */  
  public static int getPort() throws ConfigurationException
  {
    if (m_host == null)
      initialize();
    return m_port;
  }
  /**
   * get the read timeout in milli-seconds
   */
  public static int getTimeout()
  {
    // Does not load ga.conf. Returns 0 until init, getHost or getPort has set it.
    return m_readTimeout;
  }
}
