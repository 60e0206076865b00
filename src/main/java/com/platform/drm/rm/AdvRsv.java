package com.platform.drm.rm;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An advance reservation: its attributes (RsvNcpus, RsvAskedHosts, RsvUserName, RsvStartTime,
 * RsvEndTime and the rest) are set to define one, or read from the service's listing.
 */
public class AdvRsv
{
  private Properties m_props = new Properties();

  public AdvRsv()
  {
  }

  public String getAttribute(String name)
  {
    return (name == null) ? null : m_props.getProperty(name);
  }

  public void setAttribute(String name, String value)
  {
    m_props.setProperty(name, value);
  }

  /**
   * Each child element with text becomes the attribute of its name.
   */
  public void updateAttributes(Element element)
  {
    NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if ((node instanceof Element) && (node.getFirstChild() != null) &&
          (node.getFirstChild().getNodeValue() != null))
        m_props.setProperty(node.getNodeName(), node.getFirstChild().getNodeValue());
    }
  }
}
