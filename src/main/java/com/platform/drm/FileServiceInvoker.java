/*
 * Issues user-directory file requests. It accepts only SimpleSOAPRequestParams and hands them to
 * the inherited SOAP invocation against WMAuxMgtService with POST, passing true as the third
 * argument where the admin and authentication invokers pass false. Any returned element is wrapped
 * in SimpleSOAPRespondParams.
 */
package com.platform.drm;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 *  File access related service
 */

class FileServiceInvoker extends SOAPServiceInvoker
{
  static public final  String WM_USERDIR      = "WM_UserDirectory";
  public FileServiceInvoker() throws ConfigurationException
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
        _invokeMethod("WMAuxMgtService", "POST", true, eventType, requestParams);
      // A null element gives a null response instead of an error.
      if (result != null)
        return new SimpleSOAPRespondParams(result);
      else
        return null;
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }
}
