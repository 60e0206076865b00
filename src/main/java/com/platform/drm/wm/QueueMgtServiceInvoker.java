package com.platform.drm.wm;

import com.platform.drm.ConfigurationException;
import com.platform.drm.DRMException;
import com.platform.drm.RequestParams;
import com.platform.drm.RespondParams;
import com.platform.drm.SOAPServiceInvoker;
import com.platform.drm.SimpleSOAPRequestParams;
import com.platform.drm.SimpleSOAPRespondParams;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * <p>
 * Concrete class that inherits <code>SOAPServiceInvoker</code> for synchronized
 * SOAP communication with MBD-QueueManagement.</p>
 *
 **************************************************************************
 */

public class QueueMgtServiceInvoker extends SOAPServiceInvoker {
   // soap method names
   public static final String WM_QUERYQUEUE = "WM_QueryQueue";
   /**
    * These names must match the strings Queue passes to invokeMethod. invokeMethod itself does not
    * check methodName.
    */
   public static final String WM_QUEUEOPEN = "WM_OpenQueue";
   public static final String WM_QUEUECLOSE = "WM_CloseQueue";
   public static final String WM_QUEUEACTIVATE = "WM_ActivateQueue";
   public static final String WM_QUEUEINACTIVATE = "WM_InactivateQueue";
   /**
    **************************************************************************
    * Default constructor.
    *
    * @throws ConfigurationException - configuration exception
    **************************************************************************
    */
   public QueueMgtServiceInvoker(
   ) throws ConfigurationException {}

   /**
    **************************************************************************
    * Constructor with contact host, port and timeout.
    *
    *@throws ConfigurationException   - configuration exception
    **************************************************************************
    */

   public QueueMgtServiceInvoker(
      String host, int port, int timeout
   ) throws ConfigurationException { super(host, port, timeout); }

   /**************** implementation of ServiceInvoker Interface *******************/
   /**
    **************************************************************************
    * Invoke methods in WMQueueMgtService. For example, <UL>
    * <LI> WM_QueryQueue - query information about existing queues
    * <LI> WM_OpenQueue - opens a queue
    * <LI> WM_CloseQueue - close a queue
    * <LI> WM_ActivateQueue - activates a queue
    * <LI> WM_InactivateQueue - inactivate a queue
    * </UL>
    *
    * @param methodName    name of the method to be invoked
    * @param requestParams input parameters
    * @return result of the execution
    * @throws IllegalArgumentException  - if requestParams is not an instance of
    *                                     SimpleSOAPRequestParams
    * @throws SecurityException - operation is not allowed.
    * @throws java.io.IOException - I/O exception
    * @throws com.platform.drm.DRMException - DRM exception from SOAp server
    **************************************************************************
    */
   public RespondParams invokeMethod(
      String methodName,
      RequestParams requestParams
   ) throws IllegalArgumentException, SecurityException, IOException, DRMException {
      // A null requestParams also fails this test and throws IllegalArgumentException.
      if (!(requestParams instanceof SimpleSOAPRequestParams)) {
         throw new IllegalArgumentException();
      }

      // Every method is sent to the same WMQueueMgtService service by POST, and only methodName
      // tells them apart.
      Element rspParams
      = _invokeMethod("WMQueueMgtService", "POST", true, methodName, requestParams);

      // A missing response element is returned as null. Queue treats this as a failed lookup in
      // initPseudoObject and ignores it for open, close, activate and inactivate.
      if (rspParams != null) {
         return new SimpleSOAPRespondParams(rspParams);
      }
      return null;
    }

} // end QueueMgtServiceInvoker
