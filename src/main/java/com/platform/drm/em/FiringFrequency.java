/*
 * Holds an event's firing-frequency settings: an enabled flag, a frequency kind that defaults to
 * "periodical", and an interval kept as text. The Element constructor reads the Enabled, Frequency
 * and Interval children, and toElement writes the same three back, so a round trip keeps every
 * value. The interval is parsed to a number only when getIntervalInt is called.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FiringFrequency
implements EventConstants
{
  private boolean m_enabled = false;
  private String m_frequency = "periodical";
  /**
   * Kept as text so any string can be stored and written out; whether it is null or empty decides
   * what toElement does.
   */
  private String m_interval = null;

  public FiringFrequency()
  {
    // The no-argument form gives a disabled, "periodical" setting with interval "60".
    this(false, "periodical", "60");
  }

  public FiringFrequency(boolean enabled, String interval)
  {
    this(enabled, "periodical", interval);
  }

  public FiringFrequency(String interval)
  {
    this(false, "periodical", interval);
  }

  /**
   * Package-private because only code in this package may choose the frequency kind; the public
   * constructors always use "periodical".
   */
  FiringFrequency(boolean enabled, String frequency, String interval)
  {
    m_enabled = enabled;
    m_frequency = frequency;
    m_interval = interval;
  }

  /**
   * Only direct children are read and unknown ones are skipped. A missing child leaves the field
   * default, for example a null interval. Any exception while reading is logged and rethrown as
   * DRMException 6030.
   */
  FiringFrequency(Element element)
    throws DRMException
  {
    try {
      String value = null;
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        Node node = children.item(i);
        if (node.getNodeName().equals("Enabled")) {
          value = DefaultDocument.getElementText(node);
          // Only the exact text "true" enables; "TRUE" or "yes" set the flag to false.
          setEnabled(value.equals("true"));
        }
        else if (node.getNodeName().equals("Frequency")) {
          value = DefaultDocument.getElementText(node);
          setFrequency(value);
        }
        else if (node.getNodeName().equals("Interval")) {
          value = DefaultDocument.getElementText(node);
          setInterval(value);
        }
      }
    }
    catch (Exception e) {
      Debug.print(this, "constructor-element", e);
      throw new DRMException(6030, "Invalid firing interval");
    } }

  Element toElement(Document doc) throws DRMException
  {
    Element outEle = null;
    // With no interval, a disabled setting produces no element (null) and an enabled one fails
    // with 6051; for example enabled=true with interval "" throws.
    if ((m_interval == null) || (m_interval.equals(""))) {
      if (!m_enabled)
        return null;
      throw new DRMException(6051, "interval is required");
    }
    try {
      String enabled = m_enabled ? "true" : "false";
      outEle = doc.createElement("FiringFrequency");
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Enabled", enabled));
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Frequency", m_frequency));
      outEle.appendChild(DefaultDocument.createNodeWithText(doc, "Interval", m_interval));
    }
    catch (Exception e) {
      Debug.print(this, "toElement", e);
      throw new DRMException(6042, "Invalid firing frequency");
    }
    return outEle;
  }

  public boolean isEnabled() {
    return m_enabled;
  }

  public void setEnabled(boolean enabled) {
    m_enabled = enabled;
  }

  String getFrequency() {
    return m_frequency;
  }

  void setFrequency(String frequency) {
    m_frequency = frequency;
  }

  public int getIntervalInt()
    throws DRMException
  {
    // The MAX_VALUE start value is never returned, because a failed parse throws. For example "60"
    // gives 60, while "1m" or a null interval makes parseInt throw, which becomes DRMException
    // 6010.
    int outInt = Integer.MAX_VALUE;
    try {
      outInt = Integer.parseInt(m_interval);
    }
    catch (Exception e) {
      Debug.print(this, "getIntevalInt", 2, true, "invalid interval-", m_interval);
      throw new DRMException(6010, "Invalid value for firing frequency");
    }

    return outInt;
  }

  public String getInterval() {
    // A missing interval reads as "???"; the field stays null, so toElement still leaves it out.
    if (m_interval == null) {
      Debug.print(this, "getInterval", 4, true, "invalid interval: (null)");
      return "???";
    }
    return m_interval;
  }

  public void setInterval(String interval) {
    m_interval = interval;
  }

  /**
   * Writes to standard error; the enabled flag is not printed.
   */
  public void display() {
    System.err.println("*** ENTER FiringFrequency.display() ***");
    System.err.println("    frequency=<" + m_frequency + ">");
    System.err.println("    interval=<" + m_interval + ">");
    System.err.println("*** EXIT FiringFrequency.display() ***");
  }
}
