package com.platform.drm.rm;

/**
 * A resource of a host, such as the load indices of its host type.
 */
public class Resource extends AbstractNode
{
  private Host m_host = null;

  public Resource(Host host, String name)
  {
    super(name);
    m_host = host;
  }
}
