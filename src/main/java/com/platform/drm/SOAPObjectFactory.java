package com.platform.drm;

import com.platform.drm.util.Debug;

import java.io.InvalidObjectException;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * This class is the SOAP object factory.
 */
class SOAPObjectFactory {

  /** Container object */
  private Properties m_registry = null;

  /** instance */
  private static SOAPObjectFactory m_instance = null;

  /**
   * Constructor.
   */
  private SOAPObjectFactory() {
    registerSOAPObject();
  }

  /**
   * get the SOAPObject Factory object
   * 
   * @return the SOAPObject Factory object
   */
  public static SOAPObjectFactory getInstance() {
    // Created on the first call; later calls return the same instance, whose registry the
    // constructor fills once.
    if (m_instance == null) {
      m_instance = new SOAPObjectFactory();
    }
    return m_instance;
  }

  /**
   * register the known SOAPObject classes to the object Factory.
   * 
   */
  private void registerSOAPObject() {
    // Keys are the names passed to createSOAPObject; values are fully qualified class names loaded
    // on demand.
    if (m_registry == null) {
      m_registry = new Properties();
    }

    // add all SOAPObjects to the container
    m_registry.setProperty("Job", "com.platform.drm.wm.Job");
    m_registry.setProperty("Queue", "com.platform.drm.wm.Queue");
    m_registry.setProperty("User", "com.platform.drm.User");
    m_registry.setProperty("File", "com.platform.drm.File");

  }

  /**
   * check if the SOAPobject name is already registered
   * 
   * @param objectname name of an SOAPobject
   * @return true if this object is registered yet, otherwise false
   */
  public boolean isRegistedSOAPObject(String objectName) {
    // A null name gives false rather than an exception.
    if ((objectName == null) || (m_registry == null)) {
      return false;
    }
    else {
      return m_registry.containsKey(objectName);
    }
  }

  /**
   * create an object. If the object is not registered, a null is returned.
   * 
   * @param objectName name of an SOAPobject
   * @param DOMelement the DOM fragment from which a SOAPobject is created
   * @exception InvalidObjectException Thrown if the current XML fragment format is invalid. This 
   * exception accepts a message string that tells what's exactly invalid argument.
   * @return the created object, otherwise null if the object can not be created
   */
  public SOAPObject createSOAPObject(String objectName, Element DOMelement)
    throws InvalidObjectException {

    if ((objectName == null) || (DOMelement == null)) {
      throw new NullPointerException();
    }

    // An unregistered name returns null instead of throwing.
    String className = m_registry.getProperty(objectName);
    if ((className == null) || (className.length() <= 0)) {
      return null;
    }

    Object obj = null;

    // The class needs a public no-argument constructor; a load or instantiation failure is logged
    // and returns null.
    try {
      //create and load the object
      obj = Class.forName(className).newInstance();
    }
    catch (Exception e) {
      //Error occurs in creating an SOAPObject
      Debug.print(this, "createSOAPObject", 2, true, e.getMessage());
      return null;
    }

    // A class that is not a SOAPObject also gives null; an InvalidObjectException from initFromXML
    // reaches the caller.
    if (obj instanceof SOAPObject) {
      ((SOAPObject) obj).initFromXML(DOMelement);
      return (SOAPObject) obj;
    }
    else {
      return null;
    }
  }

}
