/*
 * Maps numeric error codes to message text for one language. The first getInstance call builds the
 * singleton, and its constructor reads MESSAGE_LANG from ga.conf under GA_ENVDIR, defaulting to
 * en_US. It then loads a classpath resource named after this class plus that language and parses
 * lines of the form code:text into a table. Any failure while loading is only logged through
 * Debug, which leaves the table empty or partial, so getText returns null for the codes that are
 * missing.
 */
package com.platform.drm;

import com.platform.drm.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Encapsulate the text messages for a given language type. These text
 * messages are correlated with DRM
 *
 */
public class DRMExceptionContext
{
  private static final String DEFAULT_LANG  = "en_US";
  // code/text mapping table
  private Hashtable m_messageTable  = new Hashtable();
  // constant defined
  private static final String CONFIG_FILE     = "ga.conf";
  private static final String PROPERTY_LANG   = "MESSAGE_LANG";
  private static final char MESSAGE_DELIMITER = ':';
  // singleton entity
  private static DRMExceptionContext s_this = null;
  private String m_envDir;  // environment
  // private constructor
  private DRMExceptionContext()
  {
    loadText();
  }
  /**
   * returns this instance.
   * @return instance
   */
  public static DRMExceptionContext getInstance()
  {
    if (s_this == null)
      s_this = new DRMExceptionContext();
    return s_this;
  }
  private static String s_getText = "getText";
  /**
   * get text by a specific code
   * @param code code to find the text
   * @return text; null if no text exists
   */
  public String getText(int code)
  {
    try
    {
      // Keys are stored as Integer by parseLine, so the lookup has to use an Integer too.
      Integer iCode = new Integer(code);
      return (String)m_messageTable.get(iCode);
    }
    catch (Exception e)
    {
      Debug.print(this, s_getText, e);
      return null;
    }
  }
  private static String s_loadText = "loadText";
  private void loadText()
  {
    String lang = getLanguageType();
    try
    {
      String className = getClass().getName();
      // With the default language the resource name is com.platform.drm.DRMExceptionContext_en_US,
      // with no extension, resolved by the class loader as given.
      String filename = className + "_" + lang;
      ClassLoader classLoader = getClass().getClassLoader();
      // A missing resource gives null here. The read in loadMessageFile then throws, and the catch
      // below logs it, leaving the table empty.
      InputStream fip = classLoader.getResourceAsStream(filename);
      LinkedList lines = loadMessageFile(fip);
      fip.close();
      initMessageTable(lines);
    }
    catch (Exception e)
    {
      Debug.print(this, s_loadText, e);
    }
  }
  private static String s_getLanguageType = "getLanguageType"; 
  private String getLanguageType()
  {
    String outLang = null;
    FileInputStream fip = null;
    try
    {
      // Any failure to locate or read ga.conf, including an unset GA_ENVDIR, is caught below, and
      // the default language is used.
      m_envDir = System.getProperty("GA_ENVDIR");
      String configFilename = 
         m_envDir + java.io.File.separator + CONFIG_FILE;
      fip = new FileInputStream(configFilename);
      Properties prop = new Properties();
      prop.load(fip);
      outLang = prop.getProperty(PROPERTY_LANG);
    }
    catch (Exception e)
    {
      Debug.print(this, s_getLanguageType, e);
    }
    finally
    {
      if (fip != null)
        try { fip.close(); } catch (Exception e) {}
    }
    return (outLang == null ? DEFAULT_LANG : outLang);
  }
  private LinkedList loadMessageFile(InputStream inFip) throws Exception
  {
    DataInputStream dis = new DataInputStream(inFip);
    // read to the end: available() may tell less than the whole, as for an archive entry
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte [1024] ;
    // Reads until end of stream, since the buffer is non-empty and read returns -1 only at the
    // end.
    for (int n; (n = dis.read(buf)) > 0; )
      bos.write(buf, 0, n);
    byte[] rawData = bos.toByteArray();
    // Bytes are decoded with the platform default charset.
    String cookedData = new String(rawData);
    LinkedList outLines = new LinkedList();
    dis.close();
    // StringTokenizer never returns empty tokens, so blank lines are dropped here; this is what
    // keeps charAt(0) in parseLine from failing on an empty line.
    StringTokenizer st = new StringTokenizer(cookedData, "\n");
    String line;
    while (st.hasMoreTokens())
    {
      line = st.nextToken();
      outLines.add(line);
    }
    return outLines;
  }
  private void initMessageTable(LinkedList lines)
  {
    String line;
    for (int i = 0; i < lines.size(); i++)
    {
      line = (String)lines.get(i);
      parseLine(line);
    }
  }
  private static String s_parseLine = "parseLine"; 
  private void parseLine(String line)
  {
    int firstColon = 0;
    Integer code;
    String sCode;
    String text;
    // ignore comments
    if (line.charAt(0) == '#' || line.charAt(0) == '/')    
    {
      return;
    }
    else if ((firstColon = line.indexOf(MESSAGE_DELIMITER)) > 0)
    {
      sCode = line.substring(0, firstColon);
      text = line.substring(firstColon + 1);
      try
      {
        // A non-numeric code, including one with surrounding spaces, throws and is logged, and
        // that line is skipped. A repeated code replaces the earlier text.
        code = new Integer(sCode);
        m_messageTable.put(code, text);
      }
      catch (Exception e)
      {
        Debug.print(this, s_parseLine, e);
      }
    }
    else  // no delimiter
    {
      return;
    }
  }
}
