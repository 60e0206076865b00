/*
 * A timer task that, when run in the hour after midnight, shifts the event log and event state
 * files down one history version. Version 2 becomes version 3, replacing any old version 3, and
 * then the active version 1 becomes version 2. The next append in append mode creates a fresh
 * version 1. The reader only looks at versions 1 and 2.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimerTask;

/**
 * Timer task that rolls the event log and event state files into history versions.
 */

public class EventLogRoller extends TimerTask implements EventConstants
{
  private String m_logBase = "eventlog_";
  private String m_stateBase = "eventstate_";
  private String m_suffix = ".dat";
  private String m_filepath =  "";
  private String m_dirPath = "";
  private FileOutputStream m_fileOutputStream = null;
  private DataOutputStream m_dataOutputStream = null;
  private RandomAccessFile m_logfile = null;
  /**
   * With 2 here, the roll loop runs once, for i = 2.
   */
  private int m_numHistoryLog = 2;


  /**
   * Constructor
   */
  public EventLogRoller()
  {
  }

  /**
   * The main method.
   */
  public void run()
  {
    Debug.print(this, "run", 4,  true,  "ENTER");
    Date dt = new Date();
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(dt);
    // Calendar.HOUR runs from 0 to 11. Going on only in AM with hour 0 limits the roll to
    // 00:00–00:59 local time; at any other time the task does nothing.
    int amPm = gc.get(Calendar.AM_PM);
    if(amPm == Calendar.PM)
      return;
    int hour = gc.get(Calendar.HOUR);
    if(hour >= 1)
      return;

    String gaDir = System.getProperty("GA_ENVDIR");
    if(gaDir == null)
    {
      Debug.print(this, "run", 4,  true,  "GA_ENVDIR is not defined");
    }
    else
    {
      try
      {
        m_dirPath = gaDir  + File.separator + "eventmonitor";
        // History is shifted first so the old version 2 is kept as version 3 before version 1 is
        // moved onto version 2.
        rollHistoryFiles();
        renameActiveFile(m_logBase);
        // If the log rename throws, renameActiveFile only logs it, so the state file is still
        // rolled.
        renameActiveFile(m_stateBase);
      }
      catch (Exception e)
      {
        Debug.print(this,"run",e);
      }
    }
    Debug.print(this, "run", 4,  true,  "EXIT");
  }

  /**
   * Rename the active files to the history version
   */
  private void renameActiveFile(String basename) throws Exception
  {
    Debug.print(this, "renameActiveFile", 4,  true,  "ENTER");
    String from = m_dirPath + File.separator + basename + "1" + m_suffix;
    String to =   m_dirPath + File.separator + basename + "2" + m_suffix;
    int count=0;
    try
    {
      File fromFile = new File(from);
      if(fromFile.exists())
      {
        File toFile = new File(to);
        // Clears any existing version 2 so the rename does not land on it.
        toFile.delete();
        // Retries while the rename fails. count runs from 0 to 401 with a 9 s sleep each time,
        // about 3609 s in all, and renameTo is tried 402 times. A version 2 that reappears in
        // between is deleted again. If every attempt fails, version 1 stays where it is.
        while(fromFile.renameTo(toFile) != true && count<=400)
        {
          if(toFile.exists())
          {
            Debug.print(this, "renameActiveFile", 4,  true, "toFile.delete=", String.valueOf(toFile.delete()));
          }
          count++;
          String td=(new Date()).toString();
          Debug.print(this, "renameActiveFile", 4,  true,  "time=", td);
          Thread.sleep(9000);
        }
      }
    }
    catch (Exception e)
    {
      Debug.print(this, "renameActiveFile", 4,  true,  "from:", from, " to:", to);
      Debug.print(this, "renameActiveFile", e);
    }
    Debug.print(this, "renameActiveFile", 4,  true,  "EXIT");
  }

  /**
   * renameFile
   */
  private File renameFile(String fromPath, String toPath)
  {
    try
    {
      File fromFile = new File(fromPath);
      if(!fromFile.exists()) return null;
      File toFile = new File(toPath);
      // An existing file at the target version is discarded, so an old version 3 is replaced.
      toFile.delete();
      boolean b = fromFile.renameTo(toFile);
      if(!b)
      {
        Debug.print(this, "renameFile", 4,  true, "Failed:fromPath=", fromPath, " toPath=",toPath);
      }
      // The source path is deleted after the rename attempt, whether or not it succeeded, and
      // toFile is returned either way. null comes back only when the source is absent or an
      // exception is thrown.
      b = fromFile.delete();
      return toFile;
    }
    catch (Exception e)
    {
      Debug.print(this, "renameFile", 4,  true, "fromPath:", fromPath, " toPath:", toPath);
      Debug.print(this, "renameFile", e);
    }
    return null;
  }

  /**
   * Roll the history files up one
   */
  private void rollHistoryFiles()
  {
    String logpath = null;
    String newLogpath = null;
    String statePath = null;
    String newStatePath = null;
    // Counts down so the highest version moves first. Each version's log and state files move
    // together.
    for(int i=m_numHistoryLog; i>1; i--)
    {
      int newFileVersion = i+1;
      logpath = m_dirPath+File.separator+m_logBase+i+m_suffix;
      newLogpath = m_dirPath+File.separator+m_logBase+newFileVersion+m_suffix;
      renameFile(logpath, newLogpath);
      statePath = m_dirPath+File.separator+m_stateBase+i+m_suffix;
      newStatePath = m_dirPath+File.separator+m_stateBase+newFileVersion+m_suffix;
      renameFile(statePath, newStatePath);
    }

  }


  /**
   * open the file.
   */
  private boolean open() throws DRMException
  {
    try
    {
      m_fileOutputStream = new FileOutputStream(m_filepath, true);
      return true;
    }
    catch (Exception e)
    {
      Debug.print(this, "open", e);
      throw new DRMException(6080, e.getMessage());
    }
  }

  /**
   * close the file.
   */
  private void close()
  {
    try
    {
      m_fileOutputStream.close();
      m_fileOutputStream = null;
    }
    catch(Exception fe)
    {
      Debug.print(this, "close", fe);
    }
  }
}
