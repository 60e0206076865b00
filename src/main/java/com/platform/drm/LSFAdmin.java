package com.platform.drm;

/** Class LSFAdmin defines an LSF administrator. 
  *  
*/

public class LSFAdmin extends Admin {

  /** Constructor 
  */
  public LSFAdmin(String name) {
    // Forwards only the name; this class adds no state or behaviour to Admin.
    super(name);
  }
}
