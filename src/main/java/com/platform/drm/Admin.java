/*
 * Administrator account: a User whose admin flag is set on construction.
 */
package com.platform.drm;

/**
 *  Administrator object
 */

public class Admin extends User
{
  public Admin(String account)
  {
    super(account);
    m_isAdmin = true;
  }
}
