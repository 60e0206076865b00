package com.platform.drm.rm;

/**
 * Told by a host when its state changes; a caller of the library registers it through
 * Host.addStateChangeListener.
 */
public interface StateChangeListener
{
  /**
   * @param host the host whose state changed; getStateAsString gives the new state
   */
  public void stateChanged(Host host);
}
