package com.platform.drm;

/** Class QueueAdmin defines a queue administrator.
  * 
*/

public class QueueAdmin extends Admin {
  /**
   * Forwards only the name; this class adds no state or behaviour to Admin.
   */
  public QueueAdmin(String name) {
    super(name);
  }
}
