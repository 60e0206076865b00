/*
 * Builds a named XML element holding a list of string items for SOAP requests, emitted in
 * insertion order as item children. For example, the name Roles with items a and b gives
 * "\n<Roles>\n<item>a</item>\n<item>b</item>\n</Roles>".
 */
package com.platform.drm;

import java.io.InvalidObjectException;
import java.util.Vector;

import org.w3c.dom.Element;

public class AttributeList implements SOAPObject
{
  /**
   * Static and not final, so reassigning it changes the item tag for every list.
   */
  public static String ITEM_STRING = "item";
  private Vector m_items = null;
  private String m_name = null;

  public AttributeList()
  {
    m_name = "AttributeList";
  }
  public AttributeList( String custom_name )
  {
    if (custom_name == null)
      m_name = "AttributeList";
    else
      m_name = custom_name;
  }
  public void addItem(String item)
  {
    // The vector is created on the first add, so a list with no items emits only the wrapper
    // element.
    if (m_items == null)
      m_items = new Vector();
    m_items.add(item);
  }
  public String convertToXML()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append("\n<"+m_name+">");
    if( m_items != null )
      for( int i=0; i < m_items.size(); i++ )
      {
        buf.append("\n<" + ITEM_STRING + ">");
        buf.append(m_items.get(i));
        buf.append("</" + ITEM_STRING + ">");        
      }
    buf.append("\n</"+m_name+">");
    return buf.toString();    

  }
  public void initFromXML(Element DOMelement)
    throws InvalidObjectException
  {
    
  }
  
  /**
   * The id is the wrapper element name: AttributeList unless a non-null custom name was given.
   */
  public String getId()
  {
    return m_name;
  }
  
}
