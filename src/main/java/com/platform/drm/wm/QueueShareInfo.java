package com.platform.drm.wm;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Share figures for one user or group, built either from whitespace-separated text or from child
 * elements.
 */
public class QueueShareInfo {

   // a valid list of interested attrs.
   private static String[] attrs = {
      "ShareInfoFor","UserOrGroup","Shares","Priority",
      "Started","Reserved","CPUTime","RunTime"
   };

   private Properties attributes = null;

   /**
    * Default constructor.
    */
    public QueueShareInfo()
    {
       attributes = new Properties();
    }

    /**
     * Constructor used to parse the node. Retrived from XML.
     */
    public QueueShareInfo(org.w3c.dom.Node node) {
       // Element names are kept as given and are not limited to the attrs list. Values are stored
       // unformatted.
       attributes = new Properties();
       NodeList attrs = node.getChildNodes();
       for (int i = 0; i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          if (attr != null) {
             String name =  attr.getNodeName();
             if (attr.getFirstChild() != null && attr.getFirstChild().getNodeValue() != null) {
                String value = attr.getFirstChild().getNodeValue();
                attributes.setProperty(name, value);
             }
          }
       }
    }

    /**
     * Constructor used to parse a string. Content is the concatenation of fields separated by whitespace
     */
    public QueueShareInfo(String fields) {
       attributes = new Properties();
       StringTokenizer tokens = new StringTokenizer(fields);
       int n = 0;
       while (tokens.hasMoreTokens()) {
          String value = tokens.nextToken();
          // Fields map by position onto attrs: "g1 u1 10 0.5" sets ShareInfoFor=g1,
          // UserOrGroup=u1, Shares=10, Priority=0.5. Tokens past the eighth are ignored, missing
          // ones leave later names unset, and an empty string sets nothing.
          attributes.setProperty(attrs[n++], value);
          if (n == attrs.length) {
	     break;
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
    * Getting attribute out of queue share info.
    */
   public String getAttribute(String name) {
      return attributes.getProperty(name);
   } 

   /**
    * Getting attribute out of queue share info. But will place '-' for NULL
    * or empty attribute.
    */
   public String getDisplayAttribute(String name) {
      String ret = attributes.getProperty(name);
      if (ret == null || ret.equals("")) {
         ret = "-";
      }
      return ret;
   } 


}
