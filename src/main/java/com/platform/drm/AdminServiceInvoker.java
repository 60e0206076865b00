/*
 * Issues the administrator shutdown call. It accepts only SimpleSOAPRequestParams, hands them to
 * the inherited SOAP invocation against the ShutDown service with POST, and wraps any returned DOM
 * element in SimpleSOAPRespondParams.
 */
package com.platform.drm;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 *  admin shutdown related service
 */

class AdminServiceInvoker extends SOAPServiceInvoker
{
  static public final  String DRM_SHUTDOWN    = "WM_Shutdown";
  public AdminServiceInvoker() throws ConfigurationException
  {
    super();
  }
  public RespondParams invokeMethod(String eventType,
                                    RequestParams requestParams)
    throws IllegalArgumentException, SecurityException, IOException,
           DRMException
  {
    if (requestParams instanceof SimpleSOAPRequestParams)
    {
      Element result = 
        _invokeMethod("ShutDown", "POST", false, eventType, requestParams);
      // A null element yields a null response rather than an exception, so callers must check for
      // null.
      if (result != null)
        return new SimpleSOAPRespondParams(result);
      else
        return null;
    }
    else
    {
      // Every other parameter type is rejected, null included, because instanceof is false for
      // null.
      throw new IllegalArgumentException();
    }
  }
}
