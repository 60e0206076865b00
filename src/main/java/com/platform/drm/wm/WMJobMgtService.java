/*
 * Sends one Work Manager job-management call as an XML envelope over HTTP and turns the reply into
 * a response object or an exception. invokeMethod reads the authenticated user from the current
 * thread and sets up an HTTP comm broker. It wraps the Request's parameter fragment in
 * Envelope/Body/<methodName>, sends it, and parses the reply with the same builder. A fault reply
 * becomes a DRMException carrying the reply's ErrorCode and Message. setContactInfo must run
 * before invokeMethod for the call to go to a given host instead of through the factory's broker.
 */
package com.platform.drm.wm;

import com.platform.drm.AuthenticationController;
import com.platform.drm.CommBrokerFactory;
import com.platform.drm.DRMException;
import com.platform.drm.HTTPcommBroker;
import com.platform.drm.RequestParams;
import com.platform.drm.RespondParams;
import com.platform.drm.ServiceInvoker;
import com.platform.drm.SimpleSOAPRespondParams;
import com.platform.drm.User;
import com.platform.drm.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A <code>WMJobMgtService</code> instance Represents the servcie component for Work Manager Job
 * Management service.
 */
public class WMJobMgtService implements ServiceInvoker {
	
	/**
	 * Sent as the GA-ClientType header; only setContactInfo changes it, and nothing sets it back
	 * to WEBGUI.
	 */
	private String m_clientType = new String("WEBGUI");	
	/**
	 * The three contact fields are read only in ADAPTER mode and stay null or zero until
	 * setContactInfo runs.
	 */
	private String	m_contactHost;
	private int		m_contactPort;
	private int		m_contactTimeout;
	
	
	/**
	 * To set contact information of MBD if called by external client (Adapter program).
	 */
	public void setContactInfo(String host, int port, int timeout) {
		m_clientType = new String("ADAPTER");
		if (host != null && host.length() > 0)
			m_contactHost = new String(host);
		else
			m_contactHost = new String("localhost");
		// Non-positive values fall back to defaults, e.g. port 0 gives 1976 while 8080 is kept.
		if (port <= 0)
			m_contactPort = 1976;	// default port
		else
			m_contactPort = port;
		if (timeout <= 0)
			m_contactTimeout = 10000;	// default timeout
		else
			m_contactTimeout = timeout;
	}


	/* (non-Javadoc)
	 * @see com.platform.drm.ServiceInvoker#invokeMethod(java.lang.String, com.platform.drm.RequestParams)
	 */
	public RespondParams invokeMethod(
		String methodName,
		RequestParams request)
		throws IllegalArgumentException, SecurityException, IOException, DRMException {

			Debug.print(this, "invokeMethod", 2, true, "Method = ", methodName);

			// Only Request exposes the parameter fragment that is copied into the envelope, so
			// other RequestParams types are rejected.
			if (methodName == null || request == null)
				throw new NullPointerException();
			if (!(request instanceof Request))
				throw new IllegalArgumentException();

			// get the authenticated user of the current thread
			User user = null;
			Subject subject = null;
			Set  principals = null;
			Iterator it;
			// No subject, no principals, an empty set or a first principal that is not a User all
			// end as SecurityException; only the first principal the iterator returns is used.
			try {
				subject = AuthenticationController.getInstance().getSubject();
				principals = subject.getPrincipals();
				it = principals.iterator();
				user = (User)it.next();
			}
			catch (Exception cce) {
				throw new SecurityException("Thread not authenticated");
			}

			HTTPcommBroker commBroker = null;
			try {
				// ADAPTER mode builds a new broker on every call, while other callers get one from
				// the factory.
				if (m_clientType.equals("ADAPTER")) {
					commBroker = new HTTPcommBroker(m_contactHost, m_contactPort, m_contactTimeout);
				} else {
					CommBrokerFactory commBrokerFactory = CommBrokerFactory.getInstance();
					// create HTTP comm broker
					commBroker = (HTTPcommBroker)commBrokerFactory.getCommBroker(CommBrokerFactory.HTTP_COMM_BROKER);
				}
				
				// Any setup failure here, including a factory broker that is not an
				// HTTPcommBroker, is reported as code 2000.
				commBroker.setRequestProperty(user);
				commBroker.setRequestProperty("GA-ClientType", m_clientType);
				commBroker.setRequestProperty("GA-Version", "1.0");
				commBroker.setURI("WMJobMgtService");
				commBroker.setRequestMethod("POST");
			}
			catch (Exception e) {
				Debug.print(this, "invokeMethod", e);
				throw new DRMException(2000, "Internal error: can't create HTTP comm broker");
			}
			
			// Create SOAP packet body
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder b = null;
			Document document = null;
			String soapRequest = null;
			try {
				// the same builder parses the response, so keep doctypes and external entities out
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException pce) {
					Debug.print(this, "invokeMethod", pce);
				}
				factory.setExpandEntityReferences(false);
				b = factory.newDocumentBuilder();
		   
				document = b.newDocument();
				Element soapenv = document.createElement("Envelope");
				Element soapenvbody = document.createElement("Body");
				Element root = document.createElement(methodName);
				// The fragment's nodes belong to the Request's own document, so they are
				// deep-copied into this one; appending a fragment moves its children, making each
				// parameter a direct child of the method element.
				Node params = document.importNode(((Request)request).getParameters(), true);

				root.appendChild(params);
				soapenvbody.appendChild(root);
				soapenv.appendChild(soapenvbody);
				document.appendChild(soapenv);
		    } catch (Exception e) {
		    	// A failure while building the envelope is logged and returns null, the same
		    	// result as a reply with no usable content.
		    	Debug.print(this, "invokeMethod", e);
		    	return null;
		    }

			// conver the document (SOAP body) to string
			try {
				StringWriter writer = new StringWriter();
				OutputFormat outputFormat = new OutputFormat(document);
				outputFormat.setDoctype("SOAP-ENV", "Envelope");
				// The doctype set above is omitted here, so the text starts directly at the
				// Envelope element with no XML declaration.
				outputFormat.setOmitDocumentType(true);
				outputFormat.setOmitXMLDeclaration(true);
				XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
				serializer.serialize(document);
				soapRequest = writer.toString();
			} catch (IOException e) {
				Debug.print(this, "inokeMethod", e);
				throw e;
			}
		
			Debug.print(this, "invokeMethod", 2, true, "SOAP request:\n", soapRequest);
			// send the request through the HTTP comm broker and get the response
			String sResp = commBroker.sendRequest(soapRequest.toString());


			// Convert string to XML
			BufferedReader bufReader = new BufferedReader(new StringReader(sResp));
	   		InputSource inputSource = new InputSource(bufReader);
		
			NodeList list = null;
			Document doc = null;
		
			try {
				// A reply that fails to parse, including one rejected by the doctype setting,
				// becomes code 2000 with the parser's message.
				doc = b.parse(inputSource);
			} catch (Exception e) {
				throw new DRMException(2000, "Internal error: parse error -" + e.getMessage());
			}
		
			// The factory is not namespace-aware by default, so the fault is found by its literal
			// prefixed tag name.
			list = doc.getElementsByTagName("SOAP-ENV:Fault");
			if (list != null && list.item(0) != null) {
				int MessageCode = 0;
				String message = null;			
			
				list =  doc.getElementsByTagName("ErrorCode");
				if (list != null) {
					try {
						// A missing ErrorCode element or non-numeric text throws inside the try
						// and yields 2000, e.g. text "abc" gives 2000.
						MessageCode = Integer.parseInt(list.item(0).getFirstChild().getNodeValue());
					} catch (Exception e) {
						MessageCode = 2000;	// Internal error
					}
				}
				
				list =  doc.getElementsByTagName("Message");
				if (list != null) {
					try {
						// A missing Message element, or one with no text, falls back to the
						// default message.
						message = list.item(0).getFirstChild().getNodeValue();
					} catch (Exception e) {
						message = "Internal error: unknow error from MBD";
					}
					if (message == null ) message = "Internal error: unknow error from MBD";					
				}
				Debug.print(this, "invokeMethod", 4, true, "ErrCode=", new Integer(MessageCode));
				Debug.print(this, "invokeMethod", 4, true, "Message=", message);
				throw new DRMException(MessageCode, message);
			} // Exception processing
			else {	// Normal processing
			
				// For method "submitJob" this looks for "submitJobResponse"; success needs that
				// element to have at least one child, otherwise null is returned.
				list = doc.getElementsByTagName(methodName+"Response");
				if (list != null && list.item(0) != null && list.item(0).hasChildNodes()) {
					return(new SimpleSOAPRespondParams((Element)(list.item(0))));
				}	// normal response
			}	// create result Response parameters, SOAP response
			
			return null;
	}

}
