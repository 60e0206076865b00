package com.platform.drm.util;

/**
 * Debug trace of the library. A message is written to standard error only when its level is
 * within the debug level held by the system property <code>DRM_DEBUG_LEVEL</code>; without that
 * property nothing is written.
 */
public class Debug
{
  /** name of the system property that holds the debug level */
  public static final String DEBUG_LEVEL_PROPERTY = "DRM_DEBUG_LEVEL";

  /** level of the messages that report an exception */
  private static final int EXCEPTION_LEVEL = 1;

  private Debug() {}

  /**
   * Prints an exception caught by <code>who</code> in <code>method</code>.
   */
  public static void print(Object who, String method, Throwable t)
  {
    if (!isEnabled(EXCEPTION_LEVEL))
      return;
    System.err.println(prefix(who, method) + t);
  }

  /**
   * Prints the parts one after another when <code>level</code> is within the debug level.
   * @param flag false leaves the message out whatever the level
   */
  public static void print(Object who, String method, int level, boolean flag,
                           Object... parts)
  {
    if (!flag || !isEnabled(level))
      return;
    StringBuffer buf = new StringBuffer(prefix(who, method));
    for (int i = 0; parts != null && i < parts.length; i++)
      buf.append(parts[i]);
    System.err.println(buf.toString());
  }

  private static boolean isEnabled(int level)
  {
    String value = System.getProperty(DEBUG_LEVEL_PROPERTY);
    if (value == null)
      return false;
    try
    {
      return level <= Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  private static String prefix(Object who, String method)
  {
    String name = (who == null) ? "" : ((who instanceof String) ? (String) who
      : who.getClass().getName());
    return "[" + name + "." + method + "] ";
  }
}
