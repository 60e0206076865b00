/*
 * Holds an event's firing-pattern settings: an enabled flag, a pattern name that defaults to
 * "sustained", and a minutes value kept as text. The Element constructor reads the Enabled,
 * Pattern and Minutes children, and toElement writes them back under a FiringPattern element.
 * getMinutesInt turns the stored text into a number only on request.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FiringPattern
implements EventConstants
{
  private boolean m_enabled = false;
  private String m_pattern = "sustained";
  /**
   * Stays text until getMinutesInt parses it; a null or empty value decides whether toElement
   * writes anything.
   */
  private String m_minutes = null;

  public FiringPattern()
  {
    // The default is disabled, "sustained", with minutes "60".
    this(false, "sustained", "60");
  }

  public FiringPattern(boolean enabled, String minutes)
  {
    this(enabled, "sustained", minutes);
  }

  public FiringPattern(String minutes)
  {
    this(false, "sustained", minutes);
  }

  /**
   * Scans direct children only and ignores names it does not know. Missing children keep the field
   * defaults. Any failure is logged and thrown again as DRMException 6030.
   */
  FiringPattern(Element element)
    throws DRMException
  {
    try {
      String value = null;
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        Node node = children.item(i);
        if (node.getNodeName().equals("Enabled")) {
          value = DefaultDocument.getElementText(node);
          // Anything other than exactly "true" sets the flag to false.
          setEnabled(value.equals("true"));
        }
        else if (node.getNodeName().equals("Pattern")) {
          value = DefaultDocument.getElementText(node);
          setPattern(value);
        }
        else if (node.getNodeName().equals("Minutes")) {
          value = DefaultDocument.getElementText(node);
          setMinutes(value);
        }
      }
    }
    catch (Exception e) {
      Debug.print(this, "constructor-Element", e);
      throw new DRMException(6030, "Invalid mail address");
    } }

  /**
   * Package-private, so only this package can pick a pattern other than "sustained".
   */
  FiringPattern(boolean enabled, String pattern, String minutes)
  {
    m_enabled = enabled;
    m_pattern = pattern;
    m_minutes = minutes;
  }

  Element toElement(Document doc) throws DRMException
  {
    Element outEle = null;
    // Empty minutes on a disabled pattern just omit the element by returning null; on an enabled
    // pattern they fail with 6051.
    if ((m_minutes == null) || (m_minutes.equals(""))) {
      if (!m_enabled)
        return null;
      throw new DRMException(6051, "Minutes is required");
    }
    try {
      String enabled = m_enabled ? "true" : "false";
      outEle = doc.createElement("FiringPattern");
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Enabled", enabled));
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Pattern", m_pattern));
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Minutes", m_minutes));
    }
    catch (Exception e) {
      Debug.print(this, "toElement", e);
      throw new DRMException(6042, "Invalid command");
    }
    return outEle;
  }

  public boolean isEnabled() {
    return m_enabled;
  }

  public void setEnabled(boolean enabled) {
    m_enabled = enabled;
  }

  public String getPattern() {
    return m_pattern;
  }

  public void setPattern(String pattern) {
    m_pattern = pattern;
  }

  public int getMinutesInt() throws DRMException {
    // A failed parse always throws, so MAX_VALUE is never returned. For example "15" gives 15,
    // while "abc" or null becomes DRMException 6010.
    int outInt = Integer.MAX_VALUE;
    try {
      outInt = Integer.parseInt(m_minutes);
    }
    catch (Exception e) {
      Debug.print(this, "getMinutesInt", e);
      throw new DRMException(6010, "Invalid value for firing pattern");
    }

    return outInt;
  }

  public String getMinutes() {
    // Missing minutes read as "???"; the field stays null, so toElement still leaves them out.
    if (m_minutes == null) {
      Debug.print(this, "getMinutes", 4, true, "invalid MINUTES (null)");
      return "???";
    }
    return m_minutes;
  }

  public void setMinutes(String minutes) {
    m_minutes = minutes;
  }

  /**
   * Prints to standard error and leaves out the enabled flag.
   */
  public void display() {
    System.err.println("*** ENTER FiringPattern.display() ***");
    System.err.println("    pattern=<" + m_pattern + ">");
    System.err.println("    minutes=<" + m_minutes + ">");
    System.err.println("*** EXIT FiringPattern.display() ***");
  }
}
