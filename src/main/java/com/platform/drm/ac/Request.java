package com.platform.drm.ac;

import com.platform.drm.RequestParams;
import com.platform.drm.util.Debug;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Request implements RequestParams{

   /**
    * A single builder shared by every Request. It is created on first use and stays null if the
    * factory cannot build one.
    */
   private static DocumentBuilder s_documentBuilder = null;

   protected Document m_document = null;

   protected DocumentFragment m_documentFragment = null;

   private String m_converted = null;

   /**
    * Starts true, so the first convertToXML serializes. After a successful serialization the
    * cached string is returned until createDocument starts a new fragment.
    */
   private boolean m_changed = true;

   public Request() {
       getDocumentBuilder();
       
       createDocument();
   }

   /**
    * Each call replaces both the document and the fragment. Nodes made earlier belong to the old
    * document. The shared builder is used by one request at a time, and the next convertToXML
    * serializes the new fragment.
    */
   protected synchronized Document createDocument() {
       synchronized (Request.class) {
           m_document = s_documentBuilder.newDocument();
       }

       m_documentFragment = m_document.createDocumentFragment();
       m_changed = true;

       return m_document;
   }
   
   // to get the shared document builder
   protected static synchronized DocumentBuilder getDocumentBuilder() {
       if (s_documentBuilder == null) {
           DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
           try {
               s_documentBuilder = documentBuilderFactory.newDocumentBuilder();
           } catch (ParserConfigurationException e) {
            // if there has no document builder
            Debug.print(null, "getDocumentBuilder", e);
           }
       }
       
       return s_documentBuilder;
   }

   public Document getDocument() {
    return m_document;
   }
   
   public DocumentFragment getDocumentFragment() {
    return m_documentFragment;
   }

    public Node getParameters() {
        return m_documentFragment;
    }
    
    public String convertToXML() {
        if (m_changed || m_converted == null) {
            try {
                StringWriter writer = new StringWriter();
                // The XML declaration is left out so the result can be embedded in a larger
                // message.
                OutputFormat outputFormat = new OutputFormat(m_document);
                outputFormat.setOmitXMLDeclaration(true);
                XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
                // Only the fragment is written, not the whole document.
                serializer.serialize(m_documentFragment);
                m_converted = writer.toString();
                m_changed = false;
            } catch (IOException e) {
             // just print the debug info here
             Debug.print(this, "convertToXML", e);
            }
        }
        // After an IOException this is the previous string, or null if none was ever produced.
        return m_converted;
    }

    public void initFromXML(Element DOMelement)
            throws InvalidObjectException {}

    public String getId() {
            return "";
    }


    // following three methods do nothing
    public void addParam(String paramName, String value) {}

    public void addParam(String paramName, String[] valueList) {}

    public void addCompoundParam(String id, Object parameter) throws IllegalArgumentException {}

}
