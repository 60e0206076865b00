package com.platform.drm.wm;

import com.platform.drm.SOAPObject;
import com.platform.drm.util.Debug;

import java.io.InvalidObjectException;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A job of the cluster, built from a Job element (each child element with text becomes an
 * attribute) or from the id the job service gave at submission.
 */
public class Job implements SOAPObject
{
  static public final String SOAP_ID = "Job";
  public static final String JobId = "JobId";
  private Properties m_props = null;
  private String m_jobId = null;

  /**
   * The SOAPObjectFactory creates the job this way, then calls initFromXML.
   */
  public Job()
  {
    m_props = new Properties();
  }

  public Job(String jobId)
  {
    if (jobId == null)
      throw new NullPointerException();
    m_props = new Properties();
    m_jobId = jobId;
    m_props.setProperty(JobId, jobId);
  }

  public String getJobId() { return m_jobId; }

  public String getAttribute(String attributeName)
  {
    if (attributeName == null)
      return null;
    return m_props.getProperty(attributeName);
  }

  // Interface SOAPObject
  public String convertToXML() { return null; } // no need to convert.

  public void initFromXML(Element DOMelement) throws InvalidObjectException
  {
    if (DOMelement == null)
      throw new NullPointerException();

    m_props = new Properties();
    m_jobId = null;
    if (!SOAP_ID.equals(DOMelement.getNodeName()))
      throw new InvalidObjectException("XML tag name not match <" + SOAP_ID + ">");

    NodeList properties = DOMelement.getChildNodes();
    for (int i = 0; i < properties.getLength(); i++)
    {
      Node node = properties.item(i);
      // Only the first child's text is kept. Elements without a text child are skipped.
      if ((node instanceof Element) && (node.getFirstChild() != null) &&
          (node.getFirstChild().getNodeValue() != null))
      {
        m_props.setProperty(node.getNodeName(), node.getFirstChild().getNodeValue());
        Debug.print(this, "initFromXML", 1, true, "property: ", node.getNodeName(),
          " value: ", node.getFirstChild().getNodeValue());
      }
    }
    m_jobId = m_props.getProperty(JobId);
  }

  public String getId() { return SOAP_ID; }
}
