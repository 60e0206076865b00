package com.platform.drm.wm;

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

/* ----------------------------------
 * Base class for WM requests
 * ----------------------------------
 */
public class Request implements RequestParams {
  /**
   * Shared by every Request and created on the first construction; if creating it fails it stays
   * null and the next construction tries again.
   */
  private static DocumentBuilder s_documentBuilder = null;

  protected Document m_document = null;
  protected DocumentFragment m_documentFragment = null;

  private String m_converted = null;
  /**
   * Starts true so the first convertToXML call always serializes; createDocument sets it again.
   */
  private boolean m_changed = true;

  public Request() {
    // The builder must exist before createDocument, which uses it.
    getDocumentBuilder();
    createDocument();
  }
  
  public Node getParameters() {
      return m_documentFragment;
  }
  
  public String convertToXML() {
    // serialize the parameter fragment only when it has changed or was never converted
    if (m_changed || m_converted == null) {
      try {
        StringWriter writer = new StringWriter();
        OutputFormat outputFormat = new OutputFormat(m_document);
        // Only the fragment's content is written, with no XML declaration, so the text can sit
        // inside a larger message.
        outputFormat.setOmitXMLDeclaration(true);
        XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
        serializer.serialize(m_documentFragment);
        m_converted = writer.toString();
        m_changed = false;
      } catch (IOException e) {
        // On failure m_changed stays true, so the next call retries; until then the last good text
        // (or null) is returned.
        Debug.print(this, "convertToXML", e);
      } 
    }
    return m_converted;
  }

  public void initFromXML(Element DOMelement) throws InvalidObjectException {}

  public String getId() { return ""; }

  /* ----------------------------------------------------------------------------------------
   * create the Document object used for building XML parameter node
   * When this is called, all other creation done on this object should cease (mutual exlude)
   * ----------------------------------------------------------------------------------------
   */
  protected synchronized Document createDocument() {
    // Replaces both the document and the fragment, dropping any parameters added before. Nodes put
    // in the fragment must be created from this m_document. The shared builder is used by one
    // request at a time, and the next convertToXML serializes the new fragment.
    synchronized (Request.class) {
      m_document = s_documentBuilder.newDocument();
    }
    m_documentFragment = m_document.createDocumentFragment();
    m_changed = true;
    return m_document;
  }

  protected static synchronized DocumentBuilder getDocumentBuilder() {
    if (s_documentBuilder == null) {
      DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
      try {
        s_documentBuilder = domFactory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
        Debug.print(null, "getDocumentBuilder", e);
      }
    }
    
    return s_documentBuilder;
  }

  public void addParam(String paramName, String value) {}
  public void addParam(String paramName, String[] valueList) {}
  public void addCompoundParam(String id, Object parameter)
  throws IllegalArgumentException {}
}
