package com.platform.drm.rm;

/**
 * A named value of a host or a resource. A numeric attribute holds a number, such as the Integer
 * or Float that the typed attributes of a host type parse from the service's text.
 */
public class Attribute
{
  private String  m_name    = null;
  private Object  m_value   = null;
  private boolean m_numeric = false;

  public Attribute(String name, Object value, boolean numeric)
  {
    m_name    = name;
    m_value   = value;
    m_numeric = numeric;
  }

  /**
   * Copies the name, the value and the numeric flag.
   */
  public Attribute(Attribute src)
  {
    this(src.m_name, src.m_value, src.m_numeric);
  }

  public String getName()
  {
    return m_name;
  }

  public Object getValue()
  {
    return m_value;
  }

  /**
   * Null while the attribute has no value.
   */
  public String getValueAsString()
  {
    return (m_value == null) ? null : m_value.toString();
  }

  protected void setValue(Object value)
  {
    m_value = value;
  }

  /**
   * Clears the value.
   */
  public void reset()
  {
    m_value = null;
  }
}
