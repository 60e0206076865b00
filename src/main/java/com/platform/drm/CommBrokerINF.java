package com.platform.drm;

import java.io.IOException;

/**
 * The interface defines the basic communcation method of a client module in
 * order to communcate the DRMServer
 */

public interface CommBrokerINF
{
  /**
   * set the time out of an I/O blocking action
   * @param timeout  timeout in second
   */
  public void setTimeout(int timeout);
  /**
   * Sets one named property for the requests this broker sends.
   */
  public void setRequestProperty(String key,
                                 String value);
  /**
   * Sets the request properties from the given user; may fail with DRMException.
   */
  public void setRequestProperty(User user)
    throws DRMException;
  /**
   * <p>
   * send a reqest to and get a respond from a server
   * </p><p>
   * The request can be any string, the most commen case could be a
   * XML string describing the client request. The respond received must
   * be a string which shall include the server respond and necessary error
   * code however. In case the server take long time to process a clien request,
   * the server may contains a intermediate response. </p> 
   * @param request the request string
   * @return the server response
   * @exception IOException
   * @exception DRMException
   */
  public String sendRecv(String request)
    throws IOException,
           DRMException;
}
