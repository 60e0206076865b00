package com.platform.drm;

/**
 * return a communication broker based on the type specified.
 */

public class CommBrokerFactory
{
  /**
   * http type id
   */
  public static final int HTTP_COMM_BROKER = 1;
  /**
   * Reserved type id; asking for it fails the same way as an unknown type.
   */
  private static final int HTTP_BROKER  = 2;
  /**
   * Singleton entity
   */
  static private CommBrokerFactory s_curInst = null;
  /**
   * read timeout in milli-seconds
   */
  private int m_readTimeout = 0;
  /**
   * Socket Host
   */
  private String m_host = null;
  /**
   * Port Number
   */
  private int    m_port = 0;
  private CommBrokerFactory() throws ConfigurationException
  {
    // Contact information is loaded here, so a bad configuration already fails in getInstance.
    envInitialize();
  }
  static public synchronized CommBrokerFactory getInstance()
    throws ConfigurationException
  {
    if (s_curInst == null)
    {
      s_curInst = new CommBrokerFactory();
    }
    return s_curInst;
  }
  /**
   * return a communication broker based on the type specified.
   * @param commBrokerType  communication broker type
   * @see #HTTP_COMM_BROKER
   * @exception UnsupportedCommBrokerException
   * @exception ConfigurationException
   */
  public CommBrokerINF
  getCommBroker(int commBrokerType)
    throws UnsupportedCommBrokerException,
           ConfigurationException
  {
    CommBrokerINF ret = null;
    switch (commBrokerType)
    {
      case HTTP_COMM_BROKER:
        // refresh the contact information before creating the broker
        envInitialize();
        // Each call returns a new broker. The timeout is in milliseconds, as held by
        // ContactInfoManager.
        ret = new HTTPcommBroker(m_host, m_port, m_readTimeout);
        break;
        
      case HTTP_BROKER:
        // unsupported now
      default:
        // Reached for HTTP_BROKER as well as any unknown id.
        throw new UnsupportedCommBrokerException("unsupported broker type");
    }
    return ret;
  }
  private void envInitialize() throws ConfigurationException
  {
    m_host = ContactInfoManager.getHost();
    m_port = ContactInfoManager.getPort();    
    m_readTimeout = ContactInfoManager.getTimeout();
  }
}
