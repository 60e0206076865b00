package com.platform.drm.ac;

import com.platform.drm.ConfigurationException;
import com.platform.drm.DRMException;
import com.platform.drm.RequestParams;
import com.platform.drm.RespondParams;
import com.platform.drm.SOAPRequestParams;
import com.platform.drm.SOAPServiceInvoker;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Invokes a method of the service of an active cluster server, at the host and port set on this
 * invoker. The parameters of a Request go in the envelope that SOAPServiceInvoker sends; the
 * reply's method response element is item 0 of the Response.
 */
public class WMAcMgtService extends SOAPServiceInvoker {
    /** the URI of the service */
    private String m_service = "WMAcMgtService";
    private String m_server = null;
    private int    m_port = 0;

    /**
     * The host and port are set afterwards, through setServer and setPort.
     */
    public WMAcMgtService() throws ConfigurationException {
        super(null, 0, 0);
    }

    /**
     * An invoker of the given service of the web management service, reached through the
     * communication broker factory.
     */
    protected WMAcMgtService(String service) throws ConfigurationException {
        super();
        m_service = service;
    }

    private WMAcMgtService(String service, String host, int port) throws ConfigurationException {
        super(host, port, 0);
        m_service = service;
    }

    public void setServer(String host) {
        m_server = host;
    }

    public void setPort(int port) {
        m_port = port;
    }

    /**
     * @return null when the reply has no method response or it is empty
     * @exception IllegalArgumentException request is not a Request
     * @exception DRMException the reply is a fault, with its code and message
     */
    public RespondParams invokeMethod(String methodName, RequestParams request)
        throws IllegalArgumentException, SecurityException, IOException, DRMException {
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException();
        }
        final Request params = (Request) request;
        SOAPRequestParams soapParams = new SOAPRequestParams() {
            protected String toSOAP() {
                return params.convertToXML();
            }
        };

        // The host set on this invoker is reached directly. Without one, an invoker made by the
        // public constructor goes to localhost and the default port, 1976; one made by the
        // protected constructor goes through the factory's broker.
        WMAcMgtService invoker = this;
        if (m_server != null) {
            try {
                invoker = new WMAcMgtService(m_service, m_server, m_port);
            } catch (ConfigurationException e) {
                throw new DRMException(2000, e.getMessage());
            }
        }
        Element result = invoker._invokeMethod(m_service, "POST", true, methodName, soapParams);
        if (result == null) {
            return null;
        }
        return new Response(result.getOwnerDocument().getElementsByTagName(result.getTagName()));
    }
}
