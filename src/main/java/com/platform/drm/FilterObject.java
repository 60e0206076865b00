package com.platform.drm;

import java.io.InvalidObjectException;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Builds a named XML element from key/value fields for SOAP requests, defaulting the name to
 * Filter. Each field becomes a child element whose tag is the key and whose content is the escaped
 * value. The order of the fields follows the Properties enumeration, not the order in which they
 * were added.
 */
public class FilterObject implements SOAPObject
{
  private Properties m_fields = null;
  private String m_name = null;

  public FilterObject(String name)
  {
    if (name == null)
      m_name = "Filter";
    else
      m_name = name;
  }
  public void addField( String name, String value )
  {
     if (m_fields == null )
       m_fields = new Properties();
     // Properties rejects a null name or value with NullPointerException, and a repeated name
     // replaces the earlier value.
     m_fields.setProperty(name, value);
  }
  public String getField(String name)
  {
    if( m_fields == null )
      return null;
    else
      return m_fields.getProperty(name);
  }
  public String convertToXML()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append("\n<"+m_name+">");
    if( m_fields != null )
    {
      Enumeration keys = m_fields.propertyNames();
      String key = null;
      // With no fields added, only the empty wrapper element is written.
      while( (keys != null) && keys.hasMoreElements() )
      {
        key = (String) keys.nextElement();
        buf.append("\n<"+key+">");
        // Values are written as XML character data between the field tags, so "a<b" gives
        // "a&lt;b".
        buf.append(SimpleSOAPRequestParams.escapeXml(m_fields.getProperty(key,"")));
        buf.append("</"+key+">");
      }
    }
    buf.append("\n</"+m_name+">");
    return buf.toString();    
  }
  public void initFromXML(Element DOMelement)
    throws InvalidObjectException
  {
    
  }
  
  /**
   * The id is the wrapper element name, so it matches the tag written by convertToXML.
   */
  public String getId()
  {
    return m_name;
  }
}
