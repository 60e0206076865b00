package com.platform.drm;

import com.platform.drm.util.Debug;

import java.util.Hashtable;

/**
 * This FACTORY class is used to create a service invoker instance.
 */
public class ServiceInvokerFactory {

  /** instance */
  private static ServiceInvokerFactory m_instance = null;

  /** container to store registered service invoker instances */
  private Hashtable m_services = null;

  private ServiceInvokerFactory() {

  }

  /**
   * get a ServiceInvoerFactory instace
   * 
   * @return a ServiceInvocationFactory instance
   */
  public static ServiceInvokerFactory getInstance() {
    // Created on the first call; later calls return the same instance.
    if (m_instance == null) {
      m_instance = new ServiceInvokerFactory();
    }
    return m_instance;
  }

  /**
   * creates a service invoker instance, whichused to interface with a service
   * to handle service invocations.
   * @param className Name of the ServiceInvoker class
   * 
   * @return a service invoker which is used to request/response a service
   * @exception UnsupportedServiceException Thrown if the service is not
   * supported by service invoker factory. One possibility for this exception is
   * that a service invoker could not be found for the specific service.
   */
  public static ServiceInvoker getServiceInvoker(String className)
    throws UnsupportedServiceException {

    // An empty name is rejected the same way as null.
    if ((className == null) || (className.length() <= 0)) {
      throw new NullPointerException();
    }

    Object obj = null;

    // className must be fully qualified, and the class needs a public no-argument constructor. Any
    // load or instantiation failure becomes UnsupportedServiceException with the cause's message.
    try {
      //create and load the object
      obj = Class.forName(className).newInstance();
    }
    catch (Exception e) {
      //Error occurs in creating an serviceinvoker object
      throw new UnsupportedServiceException(e.getMessage());
    }

    if (!(obj instanceof ServiceInvoker)) {
      throw new UnsupportedServiceException("service " + className + " is not supported");
    }

    return (ServiceInvoker) obj;
  }

  ServiceInvoker getServiceInvokerByName(String serviceName)
    throws UnsupportedServiceException {

    ServiceInvoker serviceInvoker = (m_services != null)
      ? (ServiceInvoker) m_services.get(serviceName) : null;

    if (serviceInvoker == null) {
      // serviceName is taken as a simple class name in this package, loaded through this class's
      // loader.
      String className = "com.platform.drm." + serviceName;

      try {
        Class serviceInvokerClass = this.getClass().getClassLoader().loadClass(className);

        serviceInvoker = (ServiceInvoker) serviceInvokerClass.newInstance();
      }
      catch (Exception e) {
        // Failures, including a class that does not implement ServiceInvoker, are logged and then
        // reported as unsupported below.
        Debug.print(this, "getServiceInvoker", e);
      }
    }

    if (serviceInvoker == null) {
      throw new UnsupportedServiceException("unsupported service type");
    }

    return serviceInvoker;
  }
}

/* vim: set ai sw=2 tw=0 wm=0 et sts=2 : */
