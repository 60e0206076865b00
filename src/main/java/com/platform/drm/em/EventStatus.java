/*
 * Mutable record of a monitored item's name, type, status and id. EventMonitor enables a trigger
 * for it when the status equals "On", and EventStatusSorter orders by any of the four fields. The
 * id starts equal to the name and changes only through the package-private setId. The no-argument
 * form gives empty strings for name, type and status.
 */
package com.platform.drm.em;

public class EventStatus implements EventConstants
{
  private String m_name;
  private String m_type;
  private String m_status;
  private String m_id;

  public EventStatus() 
  {
    this("", "", "");
  }

  public EventStatus(String name, String type, String status) 
  {
    m_status = "Off";
    m_name   = name;
    m_type   = type;
    m_status = status;
    m_id     = m_name;
  }

  public String getName()
  {
    return(m_name);
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public String getType()
  {
    return(m_type);
  }

  public void setType(String type)
  {
    m_type = type;
  }

  public String getStatus()
  {
    return(m_status);
  }

  public void setStatus(String status)
  {
    m_status = status;
  }

  public String getId() 
  {
    return(m_id);
  }

  void setId(String id)
  {
    m_id = id;
  }

  /**
   * Prints the four fields to standard error between marker lines.
   */
  public void display()
  {
    System.err.println("*** ENTER EventStatus.display() ***");
    System.err.println("    type=<" + m_type + ">");
    System.err.println("    name=<" + m_name + ">");
    System.err.println("    status=<" + m_status + ">");
    System.err.println("    id=<" + m_id + ">");
    System.err.println("*** EXIT EventStatus.display() ***");
  }
}
