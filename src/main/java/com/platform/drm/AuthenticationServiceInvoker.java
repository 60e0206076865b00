/*
 * Issues the login call. It accepts only SimpleSOAPRequestParams, hands them to the inherited SOAP
 * invocation against WMAuthenticationService with POST, and wraps any returned element in
 * SimpleSOAPRespondParams.
 */
package com.platform.drm;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 *  User log in service
 */

public class AuthenticationServiceInvoker extends SOAPServiceInvoker
{
  static public final  String WM_AUTHENTICATE  = "WM_Authenticate";
  public AuthenticationServiceInvoker() throws ConfigurationException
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
      Element result = _invokeMethod("WMAuthenticationService", "POST", false,
        eventType, requestParams);
      // A null element gives a null response, so callers must handle null as well as exceptions.
      if (result != null)
        return new SimpleSOAPRespondParams(result);
      else
        return null;
    }
    else
    {
      // Null or any other parameter type fails the instanceof test and is rejected here.
      throw new IllegalArgumentException();
    }
  }
}
