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
 * Invokes the <code>WMJobMgtService</code> SOAP service to manage jobs.
 */
public class JobMgtServiceInvoker extends SOAPServiceInvoker
{
	/**
	 * These values are passed as methodName to invokeMethod and are sent exactly as written.
	 */
	public final static String WM_SUBMITJOB = "WM_SubmitJob";
	public final static String WM_QUERYJOB = "WM_QueryJob";
	public final static String WM_QUERYHISTORY = "WM_QueryHistory";
	public final static String WM_KILLJOB = "WM_KillJob";
	public final static String WM_SUSPENDJOB = "WM_SuspendJob";
	public final static String WM_RESUMEJOB = "WM_ResumeJob";
	public final static String WM_MODIFYJOB = "WM_ModifyJob";
	public final static String WM_MIGRATEJOB = "WM_MigrateJob";
	public final static String WM_REQUEUEJOB = "WM_Requeue";
	public final static String WM_RUNJOB = "WM_RunJob";
	public final static String WM_CHECKPOINTJOB = "WM_CheckPointJob";
	public final static String WM_SWITCHJOB = "WM_SwitchJob";
	public final static String WM_MOVEJOB = "WM_MoveJob";
	public final static String WM_JOBOUTPUT = "WM_JobOutput";
	
    public JobMgtServiceInvoker() throws ConfigurationException
    {
    	super();
    }

    public JobMgtServiceInvoker(String host, int port, int timeout) 
    	throws ConfigurationException
    {
    	super(host, port, timeout);
    }

    /**
     * Invokes methods of the <code>WMJobMgtService</code> SOAP service.
     * The method names are given by the <code>WM_*</code> constants of this class.
     *
     * @param methodName the method to be invoked
     * @param requestParams the SimpleSOAPRequestParams instance.
     *
     * @return the SimpleSOAPRespondParams instance, or null if there is no response.
     *
     * @exception SecurityException if permission denied for the method
     * @exception IOException if I/O fails on network sockets. This normally
     * 		indicates problems in the network connection or server failure.
     * @exception DRMException if parameters are invalid or operation failed
     * @exception IllegalArgumentException if requestParams is not a SimpleSOAPRequestParams
     */
    public RespondParams invokeMethod(String methodName,
        RequestParams requestParams)
        throws IllegalArgumentException, SecurityException, IOException, DRMException
    {
    	// A null requestParams also fails instanceof, so it raises IllegalArgumentException, not
    	// NullPointerException.
    	if (!(requestParams instanceof SimpleSOAPRequestParams)) {
    		throw new IllegalArgumentException();
    	}
    
    	// The service name and POST are fixed, so every WM_* method goes to the same service.
    	Element rspParams = _invokeMethod("WMJobMgtService", "POST", true, methodName, requestParams);
        // A missing response element yields null rather than an empty wrapper, so callers must
        // check for it.
        if (rspParams != null)
            return new SimpleSOAPRespondParams(rspParams);
        return null;
    }    
}
