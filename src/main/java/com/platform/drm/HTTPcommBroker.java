package com.platform.drm;

import com.platform.drm.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

/**
* This is the HTTP communication broker class, utilizing a TCP socket (java.net.Socket).
*/
public class HTTPcommBroker implements CommBrokerINF {
    /** Fixed length of each read */
    private static final int LEN_PER_READ = 8192;

    /** Server name */
    private String m_host = null;
    /** Server http port */
    private int m_port = 0;
    /** Server timeout in milli seconds*/
    private int m_timeout = 300000;
    
    /** HTTP request method */
    private String m_requestMethod = null;
    
    /** HTTP URI */
    private String m_uri = null;
    
    /** additional HTTP request properties */
    private String m_requestProps = null;
    
    /** whether the UTF8-to-Unicode-escape converter class is available */    
    private boolean m_UTFConverterAvailable = false;

    /**
     * constructor
     * @param host specifies server name.
     * @param port specifies server http port
     * @param timeout timeout in milli seconds 
     */
    public HTTPcommBroker(String host, int port, 
        int timeout) {
        
        // A null host fails here at once rather than later, when the socket is opened.
        if (host == null) {
            throw new NullPointerException();
        }

        m_host = host;

        m_port = port;

        // A non-positive timeout keeps the default of 300000 ms, five minutes.
        if (timeout > 0) {
            m_timeout = timeout;
        }

        // check whether the UTF converter is available
        
        try {
            // The flag set here gates both conversions in sendRequest; if the class is absent,
            // text is sent and returned unconverted.
            Class.forName("com.platform.drm.UTFConverter");
            Debug.print(this, "HTTPcommBroker", 3, true,
                "UTFConverter is available");
            m_UTFConverterAvailable = true;
        }
        catch(Exception e) {
            Debug.print(this, "HTTPcommBroker", 3, true,
                "UTFConverter is not available");
            m_UTFConverterAvailable = false;
        }

    }


    /**
     * set/reset the communication parameters for connecting to the peer
     * @param host specifies server name
     * @param port specifies server http port
     */
    public void setCommParamters(String host, int port)
        {
        if (host == null) {
            throw new NullPointerException();
        }
        
        m_host = host;
        m_port = port;
    }

    /**
     * set timeout for anyway of communication
     * @param timeout timedout in milli seconds
     */
    public void setTimeout(int timeout) {
        // Unlike the constructor, any value is stored; sendRequest applies it only when positive,
        // so zero or less leaves reads with no timeout.
        m_timeout = timeout;
    }
    
    /**
     * set HTTP request method
     * @param method specified HTTP request method (GET, POST, and etc.)
     */
    public void setRequestMethod(String method)
        {
        if (method == null) {
            throw new NullPointerException();
        }
        m_requestMethod = method;
    }
    
    /**
     * set the URL location which the request is sent to
     * @param uri URL request location to specify which service is invoked
     */
    public void setURI(String uri) {
        if (uri == null) {
            throw new NullPointerException();
        }   
        
        m_uri = uri;     
    }
    
    /**
     * set HTTP request properties for each connection
     */
    public void setRequestProperty(String property, String value) {
        if (property == null) {
            return;
        }        
        
        // Each pair is kept as a line that starts with a newline, so the string joins straight
        // after the Content-Length line in createHTTPreq. A null property is ignored; a null value
        // is appended as the text "null".
        if (m_requestProps == null) {
            m_requestProps = "\n"+property+": "+value;
        }
        else {
            m_requestProps += ("\n"+property+": "+value);
        }
    }

    /**
     * set HTTP request properties of a user to the service.
     * It contains name, uid, gid of the user, and authentication ticket
     * @param user The user who requests the service
     */
    public void setRequestProperty(User user)
        throws DRMException {
        // This replaces every property set earlier, so it must be called before the name/value
        // overload. A null user still sends Content-Owner from the user.name system property, with
        // an empty GA-UserName; null fields of a user become empty values.
        StringBuffer strBuf = new StringBuffer();
        String tmp = null;
        
        if (user != null) {
            tmp = user.getName();
            if (tmp == null) {
                tmp = "";
            }
            strBuf.append("\n").append("Content-Owner").append(": ")
                .append(tmp);
            strBuf.append("\n").append("GA-UserName").append(": ")
                .append(tmp);
            
            tmp = user.getUID();
            if (tmp == null) {
                tmp = "";
            }
            strBuf.append("\n").append("GA-UID").append(": ")
                .append(tmp);
            
            tmp = user.getGID();
            if (tmp == null) {
                tmp = "";
            }
            strBuf.append("\n").append("GA-GID").append(": ")
                .append(tmp);
                
            tmp = user.getToken();
            if (tmp == null) {
                tmp = "";
            }
            strBuf.append("\n").append("GA-Credentials").append(": ")
                .append(tmp);
        }
        else {
            strBuf.append("\n").append("Content-Owner").append(": ")
                .append(System.getProperty("user.name"));
            strBuf.append("\n").append("GA-UserName").append(": ")
                .append("");
        }
        
        m_requestProps = strBuf.toString();
    }
    
    /**
     * send the request, and receive the respond, in one communication invoke.
     * @param request the request content
     * @return respond content
     * @exception IOException can not make connection, or any other trouble.
     * @exception DRMException error from MBD
     */
    public String sendRecv(String request)
        throws IOException, DRMException {
    
        return sendRequest(request);
    }

    
    /**
     * send request to HTTP a server
     * @param request the request content
     * @return respond content
     * @exception IOException can not make connection, or any other trouble.
     * @exception DRMException error from MBD
     */
    public String sendRequest(String request)    
        throws IOException, DRMException {
        PrintWriter out = null;
        BufferedReader in = null;
        Socket sock = null;
        
        if (request == null) {
            throw new NullPointerException();
        }

        sock = new Socket(m_host, m_port);
        
        // Every way out of the exchange below, a reply, an error status or a failed read, closes
        // the socket.
        try {
        if (m_timeout > 0) {
            sock.setSoTimeout(m_timeout);
        }
        
        // Disables Nagle's algorithm so the single request write goes out without delay.
        sock.setTcpNoDelay(true);
        
        // A linger time of zero makes close reset the connection at once; any unsent data is
        // dropped.
        sock.setSoLinger(true, 0);
        
        out = new PrintWriter(sock.getOutputStream(), true);
           
        in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
        
        // convert UTF-8 to Unicode excape format, the body first, so that Content-Length counts it
        // as it is sent
        if (m_UTFConverterAvailable) {
            request = UTFConverter.toUnicodeEscape(request);
        }

        // construct HTTP request URL
        String httpReq = createHTTPreq(request);
        
        // then the headers
        if (m_UTFConverterAvailable) {
            httpReq = UTFConverter.toUnicodeEscape(httpReq);
        }
        
        Debug.print(this, "sendRequest", 3, true, "[ HTTP request:]\n",
            httpReq);
            
        out.print(httpReq);
        // The writer autoflushes only on println, so print needs this flush before the reply is
        // read.
        out.flush();
        
        String curLine = null;
        
        // ======= now, read the first header line ============================
        
        curLine = in.readLine();
        
        Debug.print(this, "sendRequest", 3, true, 
            "[ HTTP reply:]\n", curLine);
            
        // ======= read the fisrt head line, we need to ensure it is HTTP =====
        // ======= response ===================================================
        if (curLine == null) {
            throw new IOException("No HTTP reply");
        }
        
        StringTokenizer tokens = new StringTokenizer(curLine);
        String curToken = null;
            
        // A status line with no tokens skips both checks; one with a single token skips the status
        // code check.
        if (tokens.hasMoreTokens()) {
            curToken = tokens.nextToken();
            
            if (!curToken.startsWith("HTTP/")) {
                throw new DRMException(199);
            }
        }
        
        if (tokens.hasMoreTokens()) {
            curToken = tokens.nextToken();
            
            String code = curToken;
            int statusCode = 0;
            try {
                statusCode = Integer.parseInt(code); 
            } catch (NumberFormatException e) {
                throw new DRMException(199);
            }
            
            // Non-numeric codes and codes outside 200-599 become DRMException 199. Codes 300-599
            // other than 500 are thrown with the HTTP code itself, which lets callers test for
            // 401. A 500 passes, so a SOAP fault in the body can still be read.
            if ( (statusCode < 200 || statusCode > 599) ) {
                throw new DRMException(199);
            }
            
            if ( (statusCode > 299) && (statusCode != 500) ){
                throw new DRMException(statusCode);
            }
        }     

        // ======= now to read other headers ================================
        int contentLen = -1;
        
        while ( (curLine = in.readLine()) != null) {
            if (curLine.length() <= 0) {
                break;
            }
            
            Debug.print(this, "sendRequest", 4, true, curLine);
            
            // Splitting on ':' keeps the field name and the text up to any second colon, which is
            // enough for Content-Length. A line with no tokens, or a non-numeric length, becomes
            // DRMException 199.
            StringTokenizer respTok = 
                new StringTokenizer(curLine, ":");
            
            try {
                String field = respTok.nextToken().trim();
                if (field.equalsIgnoreCase("Content-Length")) {
                    contentLen = Integer.parseInt(
                        respTok.nextToken().trim());
                }
            }
            catch (RuntimeException e) {
                throw new DRMException(199);
            }
        }
        
        // ======= all headers have been read, now to read content until EOF ==
        StringBuffer contentBuf = 
            new StringBuffer(LEN_PER_READ);
        
        char[] buf = new char[LEN_PER_READ + 1];
        int readLen = 0;
        
        
        // Under HTTP/1.0 the server closes the connection after the reply, and the body is read up
        // to that end of stream. If no data arrives within the socket timeout, the read throws.
        do { 
            try {
                readLen = in.read(buf, 0, LEN_PER_READ);
                
                if (readLen > 0) {
                    contentBuf.append(buf, 0, readLen);
                }
            }
            catch (IOException e) {
                throw e;
            }
        } while (readLen >= 0);        

        Debug.print(this, "sendRecv", 4, true,
            "Response\n", contentBuf);

        // Closing the socket's input stream also closes the socket; the finally below closes it on
        // the other ways out.
        in.close();
        String resp = contentBuf.toString();
        
        // convert Unicode escap formatted content
        // from the peer to UTF-8  
        if (m_UTFConverterAvailable) {
            resp = UTFConverter.fromUnicodeEscape(resp);
        }                        
        return resp;
        } finally {
            sock.close();
        }
    }
    
    /**
     * utility method to piece up a HTTP request
     * @param content current content
     * @return HTTP request
     */ 
    public String createHTTPreq(String content) {
        StringBuffer buf = new StringBuffer(1024);
        
        // For method POST, URI "svc" and content "abc", this builds "POST /svc HTTP/1.0", a
        // newline, "Content-Length: 3", the stored properties, a blank line, then "abc" and a NUL.
        buf.append(m_requestMethod).append(" ").append("/").
            append(m_uri)
            .append(" ").append("HTTP/1.0");
            
        buf.append('\n');
        // The length counts the characters of content, not the trailing NUL.
        buf.append("Content-Length: ")
            .append(String.valueOf(content.length()));

        // Without any request property the Content-Length line ends the headers.
        if (m_requestProps != null) {
            buf.append(m_requestProps);
        }
            
        // The properties end without a newline, so this ends the last header and adds the blank
        // line that closes the header block.
        buf.append("\n\n");
            
        if (content != null) {
            buf.append(content);
            buf.append('\000');
        }            

        return buf.toString();
    }

    
    
}



  

/* vim: set ai sw=4 tw=0 wm=0 et sts=4 : */
