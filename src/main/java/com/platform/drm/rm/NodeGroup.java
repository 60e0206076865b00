package com.platform.drm.rm;

/**
 * A named group of nodes; the cluster's root group bears the cluster's name.
 */
public class NodeGroup
{
  private String m_name = null;

  public NodeGroup(String name)
  {
    m_name = name;
  }
}
