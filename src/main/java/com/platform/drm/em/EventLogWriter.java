package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Appends records to the active event log file.
 */

public class EventLogWriter implements EventConstants
{
  private String m_filename = "eventlog_1.dat";
  private static EventLogWriter s_this;
  private String m_filepath =  "";
  private FileOutputStream m_fileOutputStream = null;
  private DataOutputStream m_dataOutputStream = null;
  private long m_lastWrite=0;

  /**
   * Constructor
   */
  public EventLogWriter() throws DRMException
  {
    String gaDir = System.getProperty("GA_ENVDIR");
    if(gaDir == null)
    {
      throw new DRMException(6000, "GA_ENVDIR is not defined");
    }
    m_filepath = gaDir + File.separator + "eventmonitor" + File.separator +
            m_filename;
  }

  /*
   * getInstance
   */
  public static synchronized EventLogWriter getInstance() throws DRMException
  {
    if( s_this == null)
      s_this = new EventLogWriter();
    return s_this;
  }


  /**
   * Append a record, stamping it with a unique time.
   */
  public synchronized boolean append(EventLogRecord record) throws DRMException
  {
    // The lock is taken before opening, and released on the success, the open-failure and the
    // write-failure path.
    EventLogLock sem = EventLogLock.getInstance();
    sem.lock(true);
    try
    {
      open();
    }
    catch (DRMException e)
    {
      sem.unlock();
      throw e;
    }
    Date current = new Date();
    long now = current.getTime();
    // Bumps the stamp by 1 ms whenever the clock reads the last stamp or earlier, so three appends
    // at 1000 get 1000, 1001 and 1002. The reader looks up state records by this time.
    if(now <= m_lastWrite)
      {m_lastWrite++;}
    else
      {m_lastWrite=now;}

    record.setDateTime(m_lastWrite);
    byte[] rawRecord = record.toBytes();
    try
    {
      m_fileOutputStream.write(rawRecord);
    }
    catch (Exception e)
    {
      close();
      sem.unlock();
      Debug.print(this,"append", e);
      throw new DRMException(6100, e.getMessage());
    }
    close();
    sem.unlock();
    return true;
  }

  /**
   * open the file.
   */
  private boolean open() throws DRMException
  {
    try
    {
      // Opened in append mode for each record and closed after it, so the file is not held open
      // between appends.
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
