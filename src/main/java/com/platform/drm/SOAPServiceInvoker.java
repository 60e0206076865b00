package com.platform.drm;

import com.platform.drm.loginmodules.LSFCallbackHandler;
import com.platform.drm.loginmodules.UserTypeCallback;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base class of all SOAP-based service invoker classes. This class defines the
 * server which is going to contact, the HTTP request method, the service name
 * to invoke, basic exception handeling, and etc.
 */
public abstract class SOAPServiceInvoker implements ServiceInvoker {
  /**
   * The request is built by string concatenation. The body and the closing SOAP-ENVEnvelope tag
   * are appended in _invokeMethod, so the element names here and there must match.
   */
  private static final String SOAP_HEADER = "<?xml version=\"1.0\"?>\n"
    + "<!DOCTYPE SOAP-ENVEnvelope >\n"
    + "<SOAP-ENVEnvelope  DTDVersion=\"3.0\"  MainEntry=\"\"  Operation=\"Schedule\" >";

  /** Communication factory used to get specific using handshake method between
   * clients and servers. */
  private CommBrokerFactory m_commFactory = null;

  /** Client type, WEBGUI or ADAPTER. */
  private String m_clientType = null;

  /** Communications controller host machine name */
  private String m_contactHost = null;
  /** Communications controller port number */
  private int m_contactPort = 0;
  /** Communications controller timeout */
  private int m_contactTimeout = 10000;

  /**
   * Constructor
   * 
   * @exception ConfigurationException Error occurs when getting the
   * communication broker factory.
   */
  public SOAPServiceInvoker() throws ConfigurationException {
    // No host, port or timeout is stored here; brokers come from the communication factory.
    m_clientType = new String("WEBGUI");
    m_commFactory = CommBrokerFactory.getInstance();
  }

  /** Constructor using host name, port, and timeout information specified by
   * users. These information will be used by service invoker
   * 
   * @param host host name of the server
   * @param port server port number
   * @param timeout The timeout value, in milli seconds, to be used when
   * contacting server
   * @exception ConfigurationException declared for configuration errors.
   * @see
   * com.platform.drm.ConfigurationException
   */
  protected SOAPServiceInvoker(String host, int port, int timeout) throws ConfigurationException {
    // m_commFactory stays null here, which makes _invokeMethod build its own HTTPcommBroker from
    // these values. An empty host, a non-positive port and a non-positive timeout fall back to
    // localhost, a fixed port and 10000 ms.
    m_clientType = new String("ADAPTER");
    if ((host != null) && (host.length() > 0)) {
      m_contactHost = new String(host);
    }
    else {
      m_contactHost = new String("localhost");
    }

    if (port <= 0) {
      m_contactPort = 1976;
    }
    else {
      m_contactPort = port;
    }

    if (timeout <= 0) {
      m_contactTimeout = 10000;
    }
    else {
      m_contactTimeout = timeout;
    }
  }

  public abstract RespondParams invokeMethod(String serviceName, RequestParams requestParams)
    throws IllegalArgumentException, java.lang.SecurityException, java.io.IOException,
    DRMException;

  /**
   * Generic routine used to invoke a method and return the results as an XML
   * DOM.
   * 
   * @param serviceName the name of the service host to invoke. This is used to
   * construct the URI that the Web service is going to invoke.
   * @param httpRequestMethod The HTTP method to use in the request.
   * @param needAuthentication Boolean FLAG indicating if the method needs to
   * use the Authentication subsystem to pass user ID. If TRUE, the user
   * credentials (which are stored as principals in the JAAS Subject) are
   * sent as HTTP request properties. If FALSE, no user
   * credentials are passed to the Web Service.
   * @param methodName the name of the method to invoke. This name is used to
   * construct the first tag in the SOAP-XML request.
   * @param requestParams parameters of the SOAP request
   * @exception IllegalArgumentException thrown if the request parameters are
   * not SOAP request parameters.
   * @exception SecurityException thrown if any exceptional error occurs in
   * interacting the authentication system
   * @exception IOException thrown if any I/O error occurs in communicating the
   * service data
   * @exception DRMException thrown if any logic error which is always
   * corresponse to a WebServices or MBD error code.
   * @return the method response element, or null if it is missing or empty
   */
  protected Element _invokeMethod(String serviceName, String httpRequestMethod,
                                  boolean needAuthentication, String methodName,
                                  RequestParams requestParams) throws IllegalArgumentException,
    java.lang.SecurityException, java.io.IOException, DRMException {

    /* First of all, check if the input arguments are valid */
    if ((serviceName == null) || (httpRequestMethod == null) || (methodName == null)
        || (requestParams == null)) {
      throw new NullPointerException();
    }

    // check the instance of requestParams
    if (!(requestParams instanceof SOAPRequestParams)) {
      throw new IllegalArgumentException();
    }

    // declare variable
    AuthenticationController authController = null;

    User user = null;

    // Without authentication, user stays null, and the broker then sends the local user.name as
    // Content-Owner.
    if (needAuthentication) {

      // get the Subject from the user.
      // we have to exception handle in this case to
      // wrap any exception into the SecurityException

      try {
        authController = AuthenticationController.getInstance();

        Subject subject = authController.getSubject();
        Set principals = subject.getPrincipals();
        Iterator it = principals.iterator();
        // Takes whichever principal the set yields first and casts it to User. Any failure here,
        // such as an empty set or a principal that is not a User, becomes SecurityException.
        user = (User) it.next();
      }
      catch (Exception e) {
        throw new SecurityException("No authentication done yet");
      }
    }

    SOAPRequestParams soapRequestParams = (SOAPRequestParams) requestParams;

    // start to construct SOAP
    StringBuffer soapReq = new StringBuffer(SOAP_HEADER);

    soapReq.append("\n<SOAP-ENVBody>");

    // methodName is used as the tag name without escaping, and the reply is searched for the same
    // name plus "Response".
    soapReq.append("\n<").append(methodName).append(">");
    soapReq.append(soapRequestParams.toSOAP());
    soapReq.append("\n</" + methodName + ">");

    soapReq.append("\n</SOAP-ENVBody>");
    soapReq.append("\n</SOAP-ENVEnvelope>");

    // create communication broker and send the request
    // using the given HTTP request method.
    HTTPcommBroker httpBroker = null;

    try {

      // A direct broker is built only for the host/port constructor; otherwise the factory broker
      // is cast to HTTPcommBroker. Any failure in this block, including a null factory or a failed
      // cast, becomes DRMException 2000.
      if ((m_commFactory == null) && m_clientType.equals("ADAPTER")) {
        httpBroker = new HTTPcommBroker(m_contactHost, m_contactPort, m_contactTimeout);
      }
      else {
        httpBroker = (HTTPcommBroker) m_commFactory.getCommBroker(CommBrokerFactory.HTTP_COMM_BROKER);
      }

      /*
       * Set Http request properties: user credentials, client type and version
       */
      httpBroker.setRequestProperty(user);
      httpBroker.setRequestProperty("GA-ClientType", m_clientType);
      httpBroker.setRequestProperty("GA-Version", "1.0");
      httpBroker.setRequestMethod(httpRequestMethod);
      httpBroker.setURI(serviceName);
    }
    catch (Exception e) {
      throw new DRMException(2000,
        "Internal error: can't create HTTP comm broker");
    }

    Debug.print(this, "_invokeMethod", 2, true, "[ SOAP request:]\n", soapReq
      .toString());

    BufferedReader reader = null;
    String resp = null;
    try {
      resp = httpBroker.sendRequest(soapReq.toString());
      reader = new BufferedReader(new StringReader(resp));

    }
    catch (DRMException drme) {
      // Check if it is guest user request
      if ((drme.getCode() == 401)
          && ((user != null) && (user.getName().equals(ClusterCollection.RESTRICTED_USER)))) {
        // login as guest
        try {
          LSFCallbackHandler callbackHandler = new LSFCallbackHandler(
            ClusterCollection.RESTRICTED_USER, "");
          callbackHandler.setUserType(UserTypeCallback.RESTRICTED_USER);

          // get the Subject from the user.
          // we have to exception handle in this case to
          // wrap any exception into the SecurityException
          authController = AuthenticationController.getInstance();
          // The login configuration name comes from a system property; a LoginException becomes
          // SecurityException with its message.
          LoginContext loginContext = authController.login(System
            .getProperty(ClusterCollection.APPLICATION_NAME_PROPERTY),
            callbackHandler);
          javax.security.auth.Subject subject = loginContext.getSubject();
          Set principals = subject.getPrincipals();
          Iterator it = principals.iterator();
          if (it.hasNext()) {
            user = (User) it.next();
            httpBroker.setRequestProperty(user);
            resp = httpBroker.sendRequest(soapReq.toString());
            reader = new BufferedReader(new StringReader(resp));
          }
          else {
            throw new DRMException(5);
          }
        }
        catch (LoginException le) {
          throw new java.lang.SecurityException(le.getMessage());
        }
      }
      else {
        throw drme;
      }
    }

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities in the server reply
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException pce) {
      // parser does not support these features
    }
    DocumentBuilder builder = null;
    Document root = null;

    InputSource input = new InputSource(reader);
    try {
      builder = factory.newDocumentBuilder();
      // Any parse failure, including an empty reply, becomes DRMException 2000 carrying the parser
      // message.
      root = builder.parse(input);

    }
    catch (Exception e) {
      throw new DRMException(2000, "Internal error: parse error -"
        + e.getMessage());
    }
    reader.close();

    // The factory is not namespace aware by default, so tag names are matched literally, prefix
    // included. A Fault element anywhere in the reply turns it into a DRMException.
    NodeList list = root.getElementsByTagName("SOAP-ENV:Fault");

    if ((list != null) && (list.item(0) != null)) {
      // This is a SOAP-Fault
      // Get the error code and message.

      int errcode = 0;

      String message = null;

      // getElementsByTagName returns an empty list, not null, so a missing or non-numeric
      // ErrorCode reaches the catch and becomes code 2000. Only the first match is read.
      if ((list = root.getElementsByTagName("ErrorCode")) != null) {
        try {
          errcode = Integer.parseInt(list.item(0).getFirstChild().getNodeValue());
        }
        catch (Exception e) {
          errcode = 2000;
        }
      }

      // A Message element that is missing or has no text becomes a fixed internal error message.
      if ((list = root.getElementsByTagName("Message")) != null) {

        try {
          message = list.item(0).getFirstChild().getNodeValue();
        }
        catch (Exception e) {
          message = new String("Internal error: unknow error from MBD");
        }

        if (message == null) {
          message = new String("Internal error: unknow error from MBD");
        }
      }

      Debug.print(this, "invokeMethod", 4, true, "ErrCode=", String.valueOf(errcode));
      Debug.print(this, "invokeMethod", 4, true, "Message=", message);

      throw new DRMException(errcode, message);
    }

    // Look for "<MethodResponse>"

    list = root.getElementsByTagName(methodName + "Response");
    // A missing or childless response element yields null, which callers must handle.
    if ((list == null) || (list.item(0) == null) || (!list.item(0).hasChildNodes())) {
      return null;
    }
    return (org.w3c.dom.Element) list.item(0);
  }
}

/* vim: set ai sw=2 tw=0 wm=0 et sts=2 : */
