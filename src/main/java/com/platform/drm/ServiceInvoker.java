package com.platform.drm;

import java.io.IOException;

/**
 * This interface defines the service invoker class. A Web service (or Web
 * server) provides one or more specific Web services to the user. It is defined
 * by the interface name and the server host name where it is found in the net.
 * A service(server) uses a specify communication broker and an exact protocol
 * to comminicate reqest with a service and get response from the service. In
 * one communication, a serivce request takes zero or some paramteres (either
 * basic or complex), and a service response may also take some parameters as
 * well.
 */
public interface ServiceInvoker {

  /**
   * Calls a service to perform some tasks. This method is independent of how
   * the communication is done.
   * 
   * @param serviceName name of the URI(Universal Resouce Identifier ) where
   * communication broker will send request to
   * 
   * @param request class object which holds all request data
   * @exception java.lang.SecurityException can not get proper security object
   * @exception IOException can not send request or get response if any I/O
   * error occurs
   * @exception DRMException if any error occurs on MBD side
   */
  public com.platform.drm.RespondParams invokeMethod(String serviceName, RequestParams request)
    throws java.lang.SecurityException, java.io.IOException, DRMException;

}

/* vim: set ai sw=2 tw=0 wm=0 et sts=2 : */
