/*
 * Reads event log records from eventlog_1.dat and eventlog_2.dat under the eventmonitor directory.
 * Each record is stored as a 2-byte length, the payload, then the same length again. So next()
 * walks forward from offset 0, and previous() walks backward from the trailing length at the end
 * of the file. Each public method sets m_filepath, calls open() to reset both cursors, scans, then
 * calls close(). Because the file handle and cursors are instance fields, scans on one instance
 * must not overlap. The getRecords variants read version 1 newest first, then version 2, and leave
 * out records that an EventStateReader marks REMOVED.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

/**
 * Reads records from the event log files.
 */

public class EventLogReader implements EventConstants
{
  /**
   * With a version number these fields build m_dirPath/eventlog_<version>.dat. m_filepath must be
   * set before open() is called.
   */
  private String m_dirPath = "";
  private String m_filename = "eventlog_";
  private String m_suffix = ".dat";
  private String m_filepath = "";

  private RandomAccessFile m_logfile = null;
  /**
   * Offset of the trailing length field of the record previous() reads next. It goes negative once
   * the first record in the file has been read.
   */
  private long m_previousRecordLengthPos = 0;
  /**
   * Offset of the leading length field of the record next() reads next.
   */
  private long m_nextPos = 0;
  /**
   * File length taken at open(). next() stops here, so bytes appended after opening are not read.
   */
  private long m_logSize = 0;

  /**
   * Constructor
   */
  public EventLogReader() throws DRMException
  {
    // This is a JVM system property, not an environment variable. Without it no log path can be
    // built.
    String gaDir = System.getProperty("GA_ENVDIR");
    if(gaDir == null)
    {
      throw new DRMException(6000, "GA_ENVDIR is not defined");
    }
    m_dirPath = gaDir + File.separator + "eventmonitor";
  }

  /**
   * get the file offset just past the first record later than date,
   * 0 if there is none, or Long.MIN_VALUE if the log cannot be opened.
   */
  public long getRecordOffset(long date) throws DRMException
  {
    Debug.print(this, "getRecordOffset", 4, true,  "Enter");
    int version=1;
    m_filepath = m_dirPath+File.separator+m_filename+version+m_suffix;
    if (open() == false)
    {
      return Long.MIN_VALUE;
    }
    EventLogRecord record = null;

    // Records are appended in time order, so the scan stops at the first record later than date. A
    // truncated record also ends it; a read error closes the file too.
    try
    {
      while ((record = next()) != null && record.getDateTime() <= date)
      {
      }
    }
    finally
    {
      close();
    }
    // record is null when the scan ran past every record, so none was later than date. Otherwise
    // m_nextPos already points past the record that ended the loop. For example, records at 100,
    // 200 and 300 with 30-byte payloads and date 150 stop at the second record and return 68.
    if(record == null) return 0;
    Debug.print(this, "getRecordOffset", 4, true,  "Exit");
    return(m_nextPos);
  }

  /**
   * get the records from the log file, which satisfy the specified filter.
   */

  public LinkedList getRecords(EventFilter evtFilter) throws DRMException
  {
    Debug.print(this, "getRecords-filter", 4, true,  "***ENTER ");
    LinkedList outRecords = new LinkedList();
    EventLogRecord record = null;
    int version=1;
    boolean satisfied = false;
    // Version 1 is read first, then version 2, and a -1 from the filter stops both loops. A
    // missing file returns what was gathered so far, so a missing version 1 means version 2 is not
    // read.
    while ((!satisfied) && (version < 3))
    {
      m_filepath = m_dirPath+File.separator+m_filename+version+m_suffix;
      if (open() == false)
      {
        return outRecords;
      }
    int rc;
    EventStateReader esReader = new EventStateReader(version);
    // Without the state file, no record is treated as removed.
    boolean hasEsReader = esReader.open();
    // previous() yields records newest first, so outRecords runs from newest to oldest across both
    // files.
    while ((satisfied == false) && (((record = previous()) != null)))
    {
      if(hasEsReader)
      {
        long recordTime=record.getDateTime();
        EventStateRecord esr = esReader.getRecord(recordTime);
        // Removed records are left out before the filter sees them.
        if(esr != null)
          if(esr.getState() == EventStateRecord.REMOVED)
            continue;
       }   //(hasEsReader)

       // A result of -1 ends the whole search, 1 keeps the record, and any other value drops it
       // and goes on.
       rc = evtFilter.filter(record);
       if(rc == -1)
               {satisfied = true; continue;}
         if(rc == 1)
         {
           outRecords.add(record);
       }
    }
    if(hasEsReader) esReader.close();
    close();
    version++;
    } //while
    Debug.print(this, "getRecords", 4, true, "outRecords has ",Integer.toString(outRecords.size()));
    Debug.print(this, "getRecords", 4, true,  "Exit");
    return outRecords;
  }


  /**
   * get the records from the log file, between the specified dates.
   */

  public LinkedList getRecords(long before, long after) throws DRMException
  {
    Debug.print(this, "getRecords", 4, true, "before=", Long.toString(before) , 
                                                 ";after=", Long.toString(after));
    LinkedList outRecords = new LinkedList();
    int version = 1;
    EventLogRecord record = null;
    while(version <3)
    {
      m_filepath = m_dirPath+File.separator+m_filename+version+m_suffix;
      if (open() == false)
      {
        return outRecords;
      }
      EventStateReader esReader=new EventStateReader(version);
      boolean hasEsReader = esReader.open();
      while ((record = previous()) != null)
      {
        long recordTime=record.getDateTime();
        Debug.print(this, "getRecords", 4, true, "recordTime=", Long.toString(recordTime));
        // Scanning backward, the times fall. Records newer than before are skipped, and the first
        // one older than after ends this file. Both bounds are inclusive, and version 2 is still
        // read afterwards.
        if(recordTime > before) continue;
        if(recordTime < after) break;
        Debug.print(this, "getRecords", 4, true,  "recordTime is in range");
        if(!hasEsReader)
        {
          outRecords.add(record); continue;
        }
        EventStateRecord esr = esReader.getRecord(recordTime);
        if(esr == null)
        {
          outRecords.add(record); continue;
        }
        if(esr.getState() != EventStateRecord.REMOVED) outRecords.add(record);
      }
      if(hasEsReader) esReader.close();
      close();
      version++;
    }
    Debug.print(this, "getRecords", 4, true, "outRecords has ",Integer.toString(outRecords.size()));
    Debug.print(this, "getRecords", 4, true,  "Exit");
    return outRecords;
  }
  /**
   * get the records from the log file, later than date.
   */
  public LinkedList getRecords(long date) throws DRMException
  {
      // Using Long.MAX_VALUE as the upper bound keeps every record at or after date.
      return(getRecords(Long.MAX_VALUE, date));
  }

  /**
   * fetch the next record from the file.
   */
  private EventLogRecord next() throws DRMException
  {
    // A null here ends the callers' loops. An empty file gives null at once.
    if (m_nextPos >= m_logSize)
    {
      return null;
    }
    try
    {
      m_logfile.seek(m_nextPos);
      int recLen = m_logfile.readShort();
      byte[] raw = readRawRecord(recLen);
      // Steps over the leading length, the payload and the trailing length. The position moves
      // even when the read came back short.
      m_nextPos += (2 + recLen + 2);
      if (raw == null) return null;

      return new EventLogRecord(raw);
    }
    catch (Exception e)
    {
      Debug.print(this, "next", e);
      throw new DRMException(6200, "Could not read log");
    }
  }

  /**
   * fetch the previous record from the file, using the trailing length field.
   */
    private EventLogRecord previous() throws DRMException
   {
       if (m_previousRecordLengthPos < 0)
       {
          return null;
       }
       try
       {
           m_logfile.seek(m_previousRecordLengthPos);
           int recLen = m_logfile.readShort();
           // The payload ends where the trailing length field begins, so it starts recLen bytes
           // before it.
           m_logfile.seek(m_previousRecordLengthPos - recLen);
           byte[] raw = readRawRecord(recLen);
           // Steps back over the payload and both length fields to the previous record's trailing
           // length. For example, a single 30-byte record in a 34-byte file starts at 32 and moves
           // to -2, which ends the scan.
           m_previousRecordLengthPos -= (recLen + 2 + 2);
           if (raw == null) return null;
           return new EventLogRecord(raw);
       }
       catch (Exception e)
       {
          Debug.print(this, "previous", e);
          throw new DRMException(6200, "Could not read log");
       }
   }




  /**
   * read the raw bytes for a record.
   */
  private byte[] readRawRecord( int recLen) throws DRMException
  {
    byte[] rawRecord = new byte[recLen];
    try
    {
      int nread = m_logfile.read(rawRecord);
      // RandomAccessFile.read returns fewer bytes, or -1, when the file ends early. That record
      // comes back as null, which ends the caller's scan instead of raising an error.
      if (nread >= recLen)
      {
        return rawRecord;
      }
      Debug.print(this, "readRawRecord", 4, true, " eventlog file is corrupted");
      return null;
    }
    catch (EOFException eof)
    {
      Debug.print(this, "readRawRecord", eof);
      return null;
    }
    catch (Exception e)
    {
      Debug.print(this, "readRawRecord", e);
      throw new DRMException(6090, "Could not read event log -"+e.getMessage());
    }
  }

  /**
   * open the file.
   */
  private boolean open() throws DRMException
  {
    try
    {
      File file = new File(m_filepath);
      if (file.exists() == false)
      {
        Debug.print(this, "open", 4, true, m_filepath, " not found.");
        // A missing file is not an error; callers treat false as no records.
        return false;
      }
      m_logfile = new RandomAccessFile(m_filepath, "r");
      m_logSize = m_logfile.length();
      m_nextPos = 0;
      // Points at the last two bytes, the trailing length of the newest record. An empty file
      // gives -2, so previous() returns null.
      m_previousRecordLengthPos = m_logSize - 2;
      return true;
    }
    catch (FileNotFoundException fe)
    {
      Debug.print(this, "open", 4, true, m_filepath, " not found.");
      return false;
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
      // If no file is open, the exception is only logged.
      m_logfile.close();
      m_logfile = null;
    }
    catch (Exception fe)
    {
      Debug.print(this, "close", fe);
    }
  }
}
