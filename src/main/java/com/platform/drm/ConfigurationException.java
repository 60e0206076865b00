package com.platform.drm;

/**
 * Exceptions related to BDConfigurations
 */

public class ConfigurationException extends Exception
{
  /**
   * The message names the missing or invalid configuration item.
   */
  public ConfigurationException(String message)
  {
    super(message);
  }
}
