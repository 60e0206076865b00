package com.platform.drm.rm;

import java.util.Date;

/**
 * An attribute whose value changes with each poll; it keeps the time the value was sampled.
 */
public class DynamicAttribute extends Attribute
{
  private Date m_timeStamp = null;

  public DynamicAttribute(String name, Object value, boolean numeric)
  {
    super(name, value, numeric);
  }

  public DynamicAttribute(DynamicAttribute src)
  {
    super(src);
    m_timeStamp = src.m_timeStamp;
  }

  protected void setValue(Object value, Date timeStamp)
  {
    super.setValue(value);
    m_timeStamp = timeStamp;
  }

  /**
   * The time of the sample the value came from; null before the first one.
   */
  public Date getTimeStamp()
  {
    return m_timeStamp;
  }

  public void reset()
  {
    super.reset();
    m_timeStamp = null;
  }
}
