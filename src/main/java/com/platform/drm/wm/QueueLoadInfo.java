package com.platform.drm.wm;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Name/value pairs parsed from the child elements of a LoadSched or LoadStop element.
 */
public class QueueLoadInfo {

   private Properties attributes = null;

   /**
    * Default constructor.
    */
    public QueueLoadInfo()
    {
       attributes = new Properties();
    }

    /**
     * Constructor used to parse the node
     */
    public QueueLoadInfo(org.w3c.dom.Node node) {
       attributes = new Properties();
       NodeList attrs = node.getChildNodes();
       for (int i = 0; i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          if (attr != null) {
             String name =  attr.getNodeName();
             if (attr.getFirstChild() != null && attr.getFirstChild().getNodeValue() != null) {
                String value = attr.getFirstChild().getNodeValue();
                // Numeric values are normalized through Float, so "5" becomes "5.0" and "20000000"
                // becomes "2.0E7". Non-numeric text is kept as it is.
                value = formatNumber(value);
                attributes.setProperty(name, value);
             }
          }
       }
    }

   /**
    * Returns the enumeration of the attribute names.
    */
   public Enumeration getAttributes() {
      return attributes.propertyNames();
   }

   /**
    * Getting attribute out of queue load info.
    */
   public String getAttribute(String name) {
      return attributes.getProperty(name);
   } 

   /**
    * Getting attribute out of queue load info. But will place '-' for NULL
    * or empty attribute.
    */
   public String getDisplayAttribute(String name) {
      String ret = attributes.getProperty(name);
      if (ret == null || ret.equals("")) {
         ret = "-";
      }
      return ret;
   } 

   // Format a number. 
   private String formatNumber(String value) {
      String ret = null;
      try {
         Float fval = Float.valueOf(value);
         ret = fval.toString();
      } catch (NumberFormatException ex) {
         ret = value;
      }
      return ret;
   }


}
