package com.platform.drm.rm;

import java.util.Iterator;
import java.util.Vector;

/**
 * A host of a cluster with its attributes and resources. Listeners added to it are told of each
 * change of its state.
 */
public class Host extends AbstractNode
{
  private Cluster m_cluster   = null;
  private Vector  m_resources = new Vector();
  private Vector  m_listeners = new Vector();

  /**
   * A host type prototype, which belongs to no cluster.
   */
  protected Host()
  {
    super(null);
  }

  protected Host(Cluster cluster, String name)
  {
    super(name);
    m_cluster = cluster;
  }

  protected Host(Cluster cluster, String name, Iterator resources)
  {
    this(cluster, name);
    if (resources != null)
      addResources(resources);
  }

  /**
   * A copy that shares the source's attributes, resources and listeners.
   */
  protected Host(Host src)
  {
    this(src.m_cluster, src.getName());
    Iterator attributes = src.getAttributes();
    while (attributes.hasNext())
      addAttribute((Attribute) attributes.next());
    m_resources.addAll(src.m_resources);
    m_listeners.addAll(src.m_listeners);
  }

  public Cluster getCluster()
  {
    return m_cluster;
  }

  /**
   * Iterates over a copy of the resources, in the order they were added.
   */
  public synchronized Iterator getResources()
  {
    return new Vector(m_resources).iterator();
  }

  public synchronized void addResource(Resource resource)
  {
    if (resource != null)
      m_resources.add(resource);
  }

  public void addResources(Iterator resources)
  {
    while (resources.hasNext())
      addResource((Resource) resources.next());
  }

  /**
   * Adds a resource the host is associated with, such as one its static information names; a
   * resource of the same name that the host has already is kept instead.
   */
  public synchronized void addAssociatedResource(Resource resource)
  {
    for (int i = 0; i < m_resources.size(); i++)
    {
      String name = ((Resource) m_resources.get(i)).getName();
      if ((name != null) && name.equals(resource.getName()))
        return;
    }
    addResource(resource);
  }

  public void addStateChangeListener(StateChangeListener listener)
  {
    if (listener != null && !m_listeners.contains(listener))
      m_listeners.add(listener);
  }

  /**
   * Tells every listener that the state of this host changed.
   */
  public void stateChanged()
  {
    Object[] listeners = m_listeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((StateChangeListener) listeners[i]).stateChanged(this);
  }

  /**
   * A plain host has no state of its own: the empty string.
   */
  public String getStateAsString()
  {
    return "";
  }
}
