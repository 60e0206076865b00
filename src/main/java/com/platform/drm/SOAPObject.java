package com.platform.drm;

import java.io.InvalidObjectException;

import org.w3c.dom.Element;

/**
 * This is the SOAP-XML JavaBean object interface. All JavaBeans whose instances
 * will be sent to and recieved from the SOAP-XML server must implement this
 * interface.
 */
public interface SOAPObject {

  /**
   * Converts a JavaBean into a SOAP-XML fragment
   * 
   * @return the XML string fragment
   */
  public String convertToXML();

  /**
   * Creates a JavaBean and initializes it with the info from a SOAP-XML fragment
   * 
   * @param DOMelement The DOM fragment from which a JavaBean is initialized. This is the 
   * body element for the main operation. For example, if the operation is "QueryJob", 
   * the body element will be "<QueryJob>".
   * @exception InvalidObjectException Thrown if the current XML fragment format is invalid. This 
   * exception accepts a message string that tells what's the exact InvalidArgument.
   */
  public void initFromXML(Element DOMelement) throws InvalidObjectException;

  /**
   * @return the object id
   */
  public String getId();
}
