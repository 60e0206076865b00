package com.platform.drm;

/**
 * The DRMException represetnts the DRM related errors.
 */

public class DRMException extends Exception
{
  /**
   * Base and zone defined
   */
  private static final int BASE_NUMBER  = 0;
  private static final int ZONE_SIZE    = 1000;
  private int m_code;
  public DRMException(int code)
  {
    m_code = code;
  }
  public DRMException(int code, String text)
  {
    super(text);
    m_code = code;
  }
  public int getCode()
  {
    return m_code;
  }
  /**
   * returns the super message
   * @return the super message
   */
  public String getSuperMessage()
  {
    // Returns the constructor text and skips the code lookup.
    return super.getMessage();
  }
  /**
   * return error message of this excpetion
   * @return error message
   */
  public String getMessage()
  {
    // Text for the code from DRMExceptionContext, or the constructor text when none is found.
    return getText();
  }
  /**
   * get detail text of this excpetion
   * @return detail text
   */
  public String getText()
  {
    DRMExceptionContext context = DRMExceptionContext.getInstance();
    String outText = context.getText(m_code);
    return (outText == null ? super.getMessage() : outText);
  }
  /**
   * get base number of a zone
   * @param zoneNumber zone
   * @return base number
   */
  public static int getBaseNumber(int zoneNumber)
  {
    // Codes are grouped in zones of 1000, e.g. zone 3 starts at 3000.
    return (zoneNumber * ZONE_SIZE + BASE_NUMBER);
  }
}
