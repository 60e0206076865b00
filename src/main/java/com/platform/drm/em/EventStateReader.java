/*
 * Reads event state records from GA_ENVDIR/eventmonitor/eventstate_<version>.dat, where each
 * record is framed as a 2-byte length, the payload, and the same length repeated. The trailing
 * copy lets previous() walk backward from the end of the file, while next() walks forward from the
 * start. open() sets both cursors and must precede getRecord and getRecordOffset. dump opens and
 * closes the file itself. The cursors are instance state, so one reader serves one walk at a time.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

public class EventStateReader implements EventConstants
{
  private String m_filename;
  private String m_suffix;
  private int    m_version;
  private String m_filepath;       // The log pathname
  private RandomAccessFile m_logfile; // The log file descriptor;
                                      // null initially
  private long   m_previousRecordLengthPos;
  private long   m_fileLength;
  /**
   * Offset of the leading length field of the record next() reads next.
   */
  private long   m_nextPos;

  public EventStateReader() throws DRMException
  {
    m_filename   = "eventstate_";
    m_suffix     = ".dat";
    m_version = 1;
    m_filepath   = "";
    m_logfile    = null;
    m_previousRecordLengthPos = 0;
    m_fileLength = 0;
    m_nextPos = 0;

    setLogPath();
  }

  public EventStateReader(int version) throws DRMException
  {
    m_filename   = "eventstate_";
    m_suffix     = ".dat";
    m_version = version;
    m_filepath   = "";
    m_logfile    = null;
    m_previousRecordLengthPos = 0;
    m_fileLength = 0;
    m_nextPos = 0;

    setLogPath();
  }

  private void setLogPath() throws DRMException {
    String gaDir = System.getProperty("GA_ENVDIR");

    if(gaDir == null) {
      throw new DRMException(6000, "GA_ENVDIR is not defined");
    }

    m_filepath = gaDir + File.separator + "eventmonitor" + File.separator + m_filename + m_version + m_suffix;

  }

  /**
   * Restarts the backward walk at the end of the file, so it returns the newest record whose
   * timestamp equals indt, or null once the walk passes the first record without a match.
   */
  public EventStateRecord getRecord(long indt) throws DRMException
  {
    EventStateRecord record = null;
    long dt;

    m_previousRecordLengthPos = m_fileLength - 2;

    while((record = previous()) != null) {
      dt = record.getDateTime();
      if(dt == indt) {
        break;
      }
    }

    Debug.print(this, "getRecord", 4, true, Long.toString(indt), 
                " not found");
    return(record);
  }

  /**
   * Continues forward from the current next() position, skipping records timestamped at or after
   * date. It returns the offset just past the first older record, because next() has already
   * advanced m_nextPos, or 0 if the end is reached first.
   */
  public long getRecordOffset(long date) throws DRMException
  {
    Debug.print(this, "getRecordOffset", 4, true, "Enter");
    EventStateRecord record = null;

    while(((record = next()) != null) && (record.getDateTime() >= date)) {
      ;
    }

    if (record == null)
       return(0);
    Debug.print(this, "getRecordOffset", 4, true, "Exit");

    return(m_nextPos);
  }

  /**
   * Returns records newest first; a missing file gives an empty list, while a read error still
   * closes the file before the exception propagates.
   */
  public LinkedList dump() throws DRMException
  {
    EventStateRecord record = null;
    LinkedList outList = new LinkedList();

    if(open() == false) {
      return(outList);
    }

    try {
      while((record = previous()) != null) {
        outList.add(record);
      }
    } finally {
      close();
    }
    return(outList);
  }

  /**
   * The cursor advances by recLen plus the two 2-byte length fields: a 10-byte state record moves
   * it 14 bytes.
   */
  private EventStateRecord next()throws DRMException {
    if (m_nextPos >= m_fileLength)
      return(null);

    try
    {
      m_logfile.seek(m_nextPos);
      int recLen = m_logfile.readShort();    // The size of the raw record

      byte[] raw = readRawRecord(recLen); 
      m_nextPos = m_nextPos + 2 + recLen + 2;
      if(raw == null) {
        return(null);
      }

      return(new EventStateRecord(raw));
    }
    catch(Exception e) {
      Debug.print(this, "next", e);
      throw new DRMException(6200, "Could not read log");
    }
  }

  /**
   * Reads the trailing length, seeks back that many bytes to the payload start, then steps back
   * over the payload and both length fields to land on the prior record's trailer. For one 10-byte
   * record in a 14-byte file, the trailer is at 12, the payload at 2, and the cursor becomes 12 -
   * 10 - 4 = -2, ending the walk.
   */
  private EventStateRecord previous() throws DRMException
  {
    if(m_previousRecordLengthPos < 0) {
      return(null);
    }

    try
    {
      m_logfile.seek(m_previousRecordLengthPos);
      int recLen = m_logfile.readShort();    // The size of the raw record

      m_logfile.seek(m_previousRecordLengthPos - recLen);

      byte[] raw = readRawRecord(recLen); 
      m_previousRecordLengthPos = m_previousRecordLengthPos - recLen - 2 - 2;
      if(raw == null) {
        return(null);
      }

      return(new EventStateRecord(raw));
    }
    catch(Exception e) {
      Debug.print(this, "previous", e);
      throw new DRMException(6200, "Could not read" + m_filepath + ":" + e.getMessage());
    }
  }

  /**
   * RandomAccessFile.read returns -1 at end of file rather than throwing, so a truncated record
   * shows up as a short count and yields null, which also stops next() and previous().
   */
  private byte[] readRawRecord(int recLen) throws DRMException
  {
    byte[] rawRecord = new byte [recLen];

    try {
      int nread = m_logfile.read(rawRecord);
      if(nread < recLen) {
        Debug.print(this, "readRawRecord", 4, true, "file dammaged");
        return(null);
      }
    }
    catch(EOFException eof) {
      Debug.print(this, "readRawRecord", 4, true, "End of File ");
      return(null);
    }
    catch(Exception e) {
      Debug.print(this, "readRawRecord", e);
      throw new DRMException(6090, "Could not read parse event state: " + 
                                   e.getMessage());
    }
    return(rawRecord);
  }

  /**
   * Resets both cursors to the ends of the file, so reopening restarts either walk; a missing file
   * returns false, and any other failure throws.
   */
  public boolean open() throws DRMException
  {
    try
    {
      m_logfile = new RandomAccessFile(m_filepath, "r");
      m_fileLength = m_logfile.length();
      m_previousRecordLengthPos = m_fileLength - 2;
      m_nextPos = 0;

      return(true);
    }
    catch(FileNotFoundException fe)
    {
      Debug.print(this, "open", 4, true, m_filepath, " not found");
      return(false);
    }
    catch(Exception e)
    {
      Debug.print(this, "open", e);
      throw new DRMException(6080, e.getMessage());
    }


  }

  /**
   * Clears the handle so a second close does nothing; close errors are only logged.
   */
  public void close()
  {
    try
    {
      if (m_logfile != null) {
        m_logfile.close();
        m_logfile = null;
      }
    }
    catch(Exception fe)
    {
      Debug.print(this, "close", fe);
    }

  }
    
}
