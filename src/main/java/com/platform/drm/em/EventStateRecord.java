/*
 * Holds one event state entry, a timestamp and a state code, and converts it to and from the
 * binary framing used by the state file. toBytes emits 14 bytes: a 2-byte length of 10, the 8-byte
 * timestamp, the 2-byte state, and the length again; EventStateWriter appends these bytes as they
 * are. The byte-array constructor expects only the 10-byte payload between the two lengths, which
 * is what EventStateReader passes it.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class EventStateRecord implements EventConstants
{
  /* state */
  public static final int ASSIGNED = 0;
  public static final int REMOVED = 1;
  public static final int PENDING = 2;
  public static final int RESOLVED = 3;
  public static final int VISIBLE = 5;
  
  /**
   * Set to 10 by both value constructors; the no-argument constructor leaves it and the other
   * fields at 0.
   */
  private int m_length;
  private long m_dateTime;
  private int m_state;
    
  public EventStateRecord()
  {
  }

  EventStateRecord(byte[] raw) throws DRMException 
  {
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(raw);
      DataInputStream      dis  = new DataInputStream(bais);

      m_dateTime = dis.readLong();
      // The state is stored as a signed 16-bit value, so a code above 32767 written by toBytes
      // reads back negative.
      m_state   = dis.readShort();

      // 10 bytes: date-time (8) plus state (2)
      m_length = 10;

      bais.close();
      dis.close();
    }                
    catch(Exception e) 
    {
      Debug.print(this, "constructor-byte[]", e);
      throw new DRMException(7001, "Could not parse eveng log");
    }
  }

  public EventStateRecord(long dateTime, int state) throws DRMException 
  {
    try
    {
       
       m_dateTime = dateTime;
       m_state   = state;
       m_length = 10;

    }
    catch(Exception e) {
      Debug.print(this, "constructor-String", e);
      throw new DRMException(6100, e.toString());
    }
  }

  public byte[] toBytes() throws DRMException 
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream      dos  = new DataOutputStream(baos);

      dos.writeShort(m_length);
      dos.writeLong(m_dateTime);
      dos.writeShort(m_state);
      dos.writeShort(m_length);

      dos.flush();
      byte[] outBytes = baos.toByteArray();

      dos.close();
      baos.close();

      return(outBytes);
    }
    catch(Exception e) {
      Debug.print(this, "toByte", e);
      throw new DRMException(7001, e.getMessage());
    }
  }

  public int getState()
  {
    return(m_state);
  }

  void setState(int state)
  {
    m_state = state;
  }

  public long getDateTime() {
    try
    {
      return(m_dateTime);
    }
    catch(Exception e) {
      Debug.print(this, "getDateTime", e);
      return(0);
    }
  }

}
