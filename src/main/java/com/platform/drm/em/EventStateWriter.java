/*
 * Appends EventStateRecord frames to GA_ENVDIR/eventmonitor/eventstate_1.dat, the file
 * EventStateReader opens by default. getInstance hands out one shared writer, and add is
 * synchronized so that batches from different threads on that writer do not interleave. Each add
 * opens the file in append mode, writes every record in list order, and closes it, so the file is
 * not held open between batches.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

public class EventStateWriter implements EventConstants
{
  private String m_filename;
  private String m_suffix;
  private static EventStateWriter s_this = null;
  private String m_filepath;        // The log pathname
  private FileOutputStream m_fileOutputStream;

  
  public EventStateWriter() throws DRMException
  {
    m_filename = "eventstate_1";
    m_suffix = ".dat";
    m_filepath = "";
    m_fileOutputStream = null;

    String gaDir = System.getProperty("GA_ENVDIR");

    if(gaDir == null) {
      throw new DRMException(6000, "GA_ENVDIR is not defined");
    }

    m_filepath = gaDir + File.separator + "eventmonitor" + File.separator + m_filename + m_suffix;
    
  }

  public static synchronized EventStateWriter getInstance() throws DRMException 
  {
    if(s_this == null) {
      s_this = new EventStateWriter();
    }
    return(s_this);
  }

  /**
   * If a record fails to serialize or write, the stream is closed and a DRMException is thrown;
   * records already written stay in the file. An empty list only opens and closes the file, which
   * creates it if it is absent and its directory exists.
   */
  public synchronized boolean add(LinkedList stateRecList) throws DRMException
  {
    if(open() == false) {
      return(false);
    }

    try {
      for(int i = 0; i < stateRecList.size(); i++) {
        EventStateRecord esr = (EventStateRecord)stateRecList.get(i);
        append(esr);
      }
    }
    catch(Exception e) {
      close();
      throw new DRMException(6800, e.getMessage());
    }
    close();

    return(true);
  }

  private boolean append(EventStateRecord esr) throws DRMException {
    try {
      byte[] raw = esr.toBytes();
      m_fileOutputStream.write(raw);

      return(true);
    }
    catch(Exception e) {
      Debug.print(this, "append", e);
      throw new DRMException(6100, e.getMessage());
    }
  }

  //
  // open(): opens the log file for appending
  //
  // returns: true if it was successfully opened; otherwise throws DRMException.
  //
  private boolean open() throws DRMException
  {
    try {
      m_fileOutputStream = new FileOutputStream(m_filepath, true);
      return(true);
    }
    catch(Exception e) {
      Debug.print(this, "open", e);
      throw new DRMException(6080, e.getMessage());
    }
  }

  //
  // close(): closes the log file
  //
  // returns: nothing
  //
  private void close() {
    try {
      // Flushes before closing so buffered bytes reach the file; the stream reference is cleared
      // until the next open.
      m_fileOutputStream.flush();
      m_fileOutputStream.close();
      m_fileOutputStream = null;
    }
    catch(Exception fe) {
      Debug.print(this, "close", fe);
    }
  }
}
