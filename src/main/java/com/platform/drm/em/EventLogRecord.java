package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * I am the record object, which represents the event log diagnostic message data
 * in this program.
 */

public class EventLogRecord implements EventConstants
{
  /**
   * Ack codes are indexes into ACKS.
   */
  public  static final int ACK_NO  = 0;
  public  static final int ACK_YES = 1;
  public  static final String[] ACKS = {"No", "Yes"};
  public  static final String[] TYPES = {"Host", "Queue", "Throughput", "[All]", "Unknown"};
  public  static final String[] SEVERITIES = {"Information", "Warning", "Critical", "[All]", "Undefined"};

  /**
   * The total length of the record in bytes.
   */
  private int m_length;

  /**
   * The length in bytes of the id.
   */
  private int m_idLength;

  /**
   * The id which was assigned to the event definition when it was created.
   */
  private String m_id;

  /**
   * The acknowledged Yes/No.
   */
  private int m_ack;

  /**
   * The date and time when the event occurred. A long, msec since 1970
   */
  private long m_dateTime;

  /**
   * The severity - index into SEVERITIES.
   */
  private int m_severity;

  /**
   * The type - index into TYPES.
   */
  private int m_type;

  /**
   * The length of the source.
   */
  private int m_sourceLength;

  /**
   * The source - either host, queue or throughput name.
   */
  private String m_source;

  /**
   * The length of the event description text.
   */
  private int m_textLength;

  /**
   * The event description text, taken from the event definition.
   */
  private String m_text;

  /**
   * The length of the preceding fields in the record in bytes.
   */
  private int m_preLength;


  public EventLogRecord()
  {
  }

  /**
   * Ctor - reads the bytes
   */
  EventLogRecord(byte[] raw) throws DRMException
  {
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(raw);
      DataInputStream  dis = new DataInputStream(bais);

      // Parses the body only, since next() and previous() have already consumed both length
      // fields. Each readUTF takes a 2-byte length plus that many bytes.
      m_id = dis.readUTF();
      m_idLength = utfLength(m_id);
      m_ack = dis.readByte();
      m_dateTime = dis.readLong();
      m_severity = dis.readByte();
      m_type = dis.readByte();
      m_source = dis.readUTF();
      m_sourceLength = utfLength(m_source);
      m_text = dis.readUTF();
      m_textLength = utfLength(m_text);
      // Same formula as the other constructor, so a re-serialized record gets the same length
      // fields. Id "E1", source "h" and text "abc" give 2+2+1+8+1+1+2+1+2+3 = 23.
      m_preLength = 2 + m_idLength + 1 + 8
          + 1 + 1 + 2 + m_sourceLength
          + 2 + m_textLength;
      m_length = m_preLength;

      bais.close();
      dis.close();
    }
     catch (Exception e)
     {
       Debug.print(this,"constructor-byte[]", e);
       throw new DRMException(7001, "Could not parse eveng log");
     } // catch
  }

  /**
   * Ctor for a new event occurrence.
   */
  public EventLogRecord(String source, long dateTime, EventDefinition ed)
      throws DRMException
  {
    try
    {
      m_id = ed.getId();
      m_idLength = utfLength(m_id);
      m_ack = ACK_NO;
      m_dateTime = dateTime;
      // An unknown severity or type maps to the last index, "Undefined" or "Unknown". A null one
      // throws and is reported as DRMException 6100.
      m_severity = indexOfSeverity(ed.getSeverity());
      m_type = indexOfType(ed.getType());
      m_sourceLength = utfLength(source);
      m_source = source;
      m_text = ed.getEventText();
      m_textLength = utfLength(m_text);
      m_preLength = 2 + m_idLength + 1 + 8
          + 1 + 1 + 2 + m_sourceLength
          + 2 + m_textLength;
      m_length = m_preLength;
    }
    catch (Exception e)
    {
      Debug.print(this, "constructor-String", e);
      throw new DRMException( 6100, e.toString());
    }
  }



  /**
   * The length in bytes of the text as writeUTF writes it.
   */
  private static int utfLength(String text)
  {
    int length = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      length += (c >= 0x0001 && c <= 0x007F) ? 1 : ((c > 0x07FF) ? 3 : 2);
    }
    return length;
  }

  /**
   * Write the object to the data stream.
   */
  public byte[] toBytes() throws DRMException
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // The frame is leading length, body, trailing length, built in one array so the writer
      // appends it with a single write. Both lengths hold the body length, which lets the reader
      // walk the file in either direction.
      dos.writeShort(m_length);
      // writeUTF writes each text as readUTF reads it back: its length in bytes, then its bytes.
      dos.writeUTF(m_id);
      dos.writeByte(m_ack);
      dos.writeLong(m_dateTime);
      dos.writeByte(m_severity);
      dos.writeByte(m_type);
      dos.writeUTF(m_source);
      dos.writeUTF(m_text);
      dos.writeShort(m_preLength);
      dos.flush();
      byte[] outBytes = baos.toByteArray();
      dos.close();
      baos.close();
      return outBytes;
    }

    catch (Exception e)
    {
      Debug.print(this, "toByte", e);
      throw new DRMException(7001, e.getMessage());
    } // catch

  } // toBytes


  /**
   * getId
   *
   */
  public String getId()
  {
    try
    {
      return m_id;
    }
    catch (Exception e)
    {
      Debug.print(this, "getId", e);
      return "???";
    } //catch
  } //getId

     /**
      * setId
      *
      */
     public void  setId(String id)
     {
             m_id=id;
     }
  /*
   * getAck
   *
   */
  public String getAck()
  {
    try
    {
      // m_ack is parsed as a signed byte. Any value outside 0..1 lands in the catch and gives
      // "???".
      return ACKS[m_ack];
    }
    catch (Exception e)
    {
      Debug.print(this, "getAck", e);
      return "???";
    } //catch
  } //getAck

  /*
   *  setAck
   *
   */
  void setAck(int ackInx)
  {
    m_ack = ackInx;
  }

     /**
      * setDateTime - used by EventLogWriter for appending a record
      */
  void setDateTime(long dt)
  {
        m_dateTime = dt;
  }

  /**
   * getDateTimeString
   *
   */
  public String getDateTimeString()
  {
    try
    {
      return new Date(m_dateTime).toString();
    }
    catch (Exception e)
    {
      Debug.print(this, "getDateTimeString", e);
      return "???";
    } //catch
  } //getDateTimeString

     /**
      * getDateTime
      *
      */
     public long getDateTime()
     {
       try
       {
         return m_dateTime;
       }
       catch (Exception e)
       {
         Debug.print(this, "getDateTime", e);
         return 0;
       } //catch
     } //getDateTime

  /**
   * getSeverityCode
   *
   */
  public int getSeverityCode()
   {
      return m_severity;
    }
  /**
   * getSeverity
   *
   */
  public String getSeverity()
  {
    try
    {
      // An out-of-range code lands in the catch and gives "???".
      return SEVERITIES[m_severity];
    }
    catch (Exception e)
    {
      Debug.print(this, "getSeverity", e);
      return "???";
    } //catch
  } //getSeverity

  /*
   * getType
   *
   */
  public String getType()
  {
    try
    {
      return TYPES[m_type];
    }
    catch (Exception e)
    {
      Debug.print(this, "getType", e);
      return "???";
    } //catch
  } //getType

  /**
   * getSource
   *
   */
  public String getSource()
  {
    try
    {
      return m_source;
    }
    catch (Exception e)
    {
      Debug.print(this, "getSource", e);
      return "???";
    } //catch
  } //getSource

  /**
   * getText
   *
   */
  public String getText()
  {
    if (m_text != null)
    {
      return m_text;
    }
    else
    {
      return "???";
    } //else
  } //getText

  /**
   * indexOfSeverity
   */
  private int indexOfSeverity( String severity)
   {
    int i = 0;
    // Stops before the last entry, so no match leaves i at the last index. "[All]" can still
    // match.
    for (i = 0; i < SEVERITIES.length - 1; i++)
    {
      if (severity.equals(SEVERITIES[i]))
      {
        break;
      }
    } //for
    return i;
  } //indexOfSeverity

   /**
   * indexOfType
   */
  private int indexOfType( String type)
  {
    int i=0;
    for ( i=0; i < TYPES.length - 1; i++)
    {
      if (type.equals(TYPES[i]))
      {
        break;
      }
    } //for
    return i;
  } //indexOfType



} //EventLogRecord
