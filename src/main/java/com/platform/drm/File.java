/*
 * Represents a file or directory entry received as a SOAP File element. initFromXML turns each
 * child element that has text into a string property and takes the name from the Name property.
 * Until initFromXML runs, the properties are null: getAttribute returns null and setAttribute does
 * nothing. convertToXML and getId do not reflect the entry's contents.
 */
package com.platform.drm;

import com.platform.drm.util.Debug;

import java.io.InvalidObjectException;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class File implements SOAPObject
{
  static public final String SOAP_ID = "File";
  static public final String SEARCHDIR_SOAP_ID = "SearchDir";
  public static final String UserName = "UserName";
  public static final String DirName = "DirName";  
  public static final String Name = "Name";
  public static final String Owner = "Owner";
  public static final String Group = "Group";
  public static final String Type = "Type";
  public static final String Size = "Size";
  public static final String LastModify = "MTime";
  public static final String Permission = "Access";  
  private Properties m_props = null;
  private String m_name = null;
  private String dirType = "d";  

  /**
   * The no-argument form requires an authenticated Subject for the current thread in
   * AuthenticationController; otherwise it throws SecurityException.
   */
  public File() throws SecurityException
  { 
    if (AuthenticationController.getInstance().getSubject() == null)
      throw new SecurityException();
    m_name = null;
    m_props = null;
  };
  /**
   * Unlike the no-argument form, this one performs no authentication check and only rejects a null
   * name.
   */
  public File( String name )
  {
    if( name == null )
      throw new NullPointerException();
    m_name = name;
    m_props = null;
  };
  public String getName(){ return m_name; }
  /**
   * An entry is a directory only when its Type property is exactly "d". A missing Type gives
   * false.
   */
  public boolean getIsDirectory()
  {
    String type = getAttribute(Type);
    if (dirType.equals(type))
      return true;
    else
      return false;
  }
  
  public String getAttribute(String attributeName)
  {
    if( (attributeName == null) || (m_props == null) )
      return null;
    else
      return m_props.getProperty(attributeName);
  };
  /**
   * Properties extends Hashtable, so a null value throws NullPointerException once the properties
   * exist.
   */
  public void setAttribute(String attributeName, String value)
  {
    if( (attributeName == null) || (m_props == null) )
      return;
    else
      m_props.setProperty(attributeName, value);
  };
  /**
   * Returns the object itself, so changes made through it alter this entry.
   */
  public Properties getAttributes(){ return m_props; }; 
  
  // Interface SOAPObject
  public String convertToXML(){ return null; }; // no need to convert.
    
  /**
   * The properties and name are reset first, so a failed parse leaves empty properties and a null
   * name. Only a root named exactly File is accepted, not SearchDir.
   */
  public void initFromXML(Element DOMelement)
    throws InvalidObjectException
  {
    if( DOMelement == null )
      throw new NullPointerException();

    m_props = new Properties();
    m_name = null;
    
    String name = DOMelement.getNodeName();
    if( (name != null) && name.equals(SOAP_ID) )
    {
      try
      {
        NodeList properties = DOMelement.getChildNodes();
        int size = properties.getLength();
        for( int i=0; i < size; i++ )
        {
          Node node = properties.item(i);
          if( node != null )
          {
            String nodeName = node.getNodeName();
            Debug.print(this, "initFromXML", 1, true,
            "nodeName: " + nodeName);
            
            //<EntryName>
            //  <----- Name Node
            //  TextNode
            //</EntryName>
            if( (node.getNodeName() != null) &&
                (node.getFirstChild() != null) &&
                (node.getFirstChild().getNodeValue() != null) )
            {
              m_props.setProperty( node.getNodeName(),
                                   node.getFirstChild().getNodeValue() );
              Debug.print(this, "initFromXML", 1, true,
                "property: " + nodeName + " value: " +
                node.getFirstChild().getNodeValue() );
            }
          }
        }
      }
      catch( Exception e )
      {
        Debug.print(this, "initFromXML", e);
        throw new InvalidObjectException(e.getMessage());
      }
      // The Name child is mandatory, and its value becomes the name returned by getName.
      if( (m_props != null) && 
          ((m_name = m_props.getProperty(File.Name)) != null) )
        return;
      else
        throw new InvalidObjectException("No <" +
          File.Name + "> defined");
    }
    else
       throw new InvalidObjectException("XML tag name not match <" +
          SOAP_ID + ">");
  }
  /**
   * Returns the constant File for every entry, not the file name.
   */
  public String getId(){ return SOAP_ID; }
}
