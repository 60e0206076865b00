package com.platform.drm.rm;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A named node of the cluster, a host or a resource, holding attributes by name in the order
 * they were added.
 */
public abstract class AbstractNode
{
  private String    m_name       = null;
  private Hashtable m_attributes = new Hashtable();
  private Vector    m_order      = new Vector();

  protected AbstractNode(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Adds a typed attribute, such as one copied from a host type; it replaces an attribute of the
   * same name.
   */
  public void addImageAttribute(Attribute attribute)
  {
    addAttribute(attribute);
  }

  /**
   * Adds the attribute; one of the same name is replaced. A null attribute is ignored.
   */
  public synchronized void addAttribute(Attribute attribute)
  {
    if (attribute == null)
      return;
    Object old = m_attributes.put(attribute.getName(), attribute);
    if (old != null)
      m_order.remove(old);
    m_order.add(attribute);
  }

  /**
   * @return the attribute of that name, or null
   */
  public Attribute getAttribute(String name)
  {
    return (name == null) ? null : (Attribute) m_attributes.get(name);
  }

  /**
   * Iterates over a copy, so attributes added meanwhile do not disturb the caller.
   */
  public synchronized Iterator getAttributes()
  {
    return new Vector(m_order).iterator();
  }
}
