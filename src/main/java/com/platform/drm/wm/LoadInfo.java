/*
 * Reads each child of a DOM node as an attribute named by the child and valued by its first
 * child's text, normalizing numeric values through Float, and serves them raw or with a "-"
 * placeholder for display.
 */
package com.platform.drm.wm;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoadInfo
{	
	private Properties attributes = null;

	public LoadInfo()
	{
		attributes = new Properties();
	}

	public LoadInfo(Node node)
	{
		attributes = new Properties();
				
		NodeList attrs = node.getChildNodes();
		for (int i=0; i<attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			if (attr == null)
				continue;
			String name = attr.getNodeName();
			// Children without text, such as empty elements, are skipped; a repeated name keeps
			// the last value.
			if (attr.getFirstChild() == null || attr.getFirstChild().getNodeValue() == null)
				continue;
			String value = attr.getFirstChild().getNodeValue();
			// format numbers
			value = formatNumber(value);	
			attributes.setProperty(name, value);
		}	
	}

	public Enumeration getAttributes()
	{
		return attributes.propertyNames();
	}

	public String getAttribute(String name)
	{
		return attributes.getProperty(name);
	}
	
	public String getDisplayAttribute(String name)
	{
		String ret = attributes.getProperty(name);
		if (ret == null || ret.equals("")) {
			ret = "-";
		}	
		return ret;
	}

	private String formatNumber(String value)
	{
		String ret;
		try {
			// For example, "3" becomes "3.0"; text like "abc" throws and is kept unchanged.
			Float fval = Float.valueOf(value);
			ret = fval.toString();
		} catch (NumberFormatException ex) {
			ret = value;
		}
		return ret;
	}
}
