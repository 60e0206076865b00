package com.platform.drm;

/**
 * This class is used to convert the request parameters into SOAP-XML
 * string.
 */
public abstract class SOAPRequestParams implements RequestParams {

  /**
   * Converts this object into a SOAP-XML fragment, which includes only the
   * parameters for the operation.
   * 
   * @return SOAP-XML string fragment
   */
  protected abstract String toSOAP();
}
