package com.platform.drm.rm;

/**
 * A resource of an LSFHost, made from a resource element of its host type.
 */
public class LSFResource extends Resource
{
  public LSFResource(LSFHost host, String name)
  {
    super(host, name);
  }
}
