/*
 * Singleton that keeps the list of enabled event triggers and the mail settings for event notices.
 * The constructor seeds the list from the Queue, Host and Job entries of EventListDocument whose
 * status is "On". It then starts two timers: an EventLogRoller first run after 30 minutes and then
 * hourly, and a GuardDispatcher first run after 10 seconds and then every minute. Sender and SMTP
 * server are read lazily from GA_ENVDIR/ga.conf and cached. setCluster must be called before
 * getUserName, which caches the first principal name of the cluster's poll author.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.rm.Cluster;
import com.platform.drm.util.Debug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.Principal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import javax.security.auth.Subject;

public class EventMonitor implements EventConstants
{
  /**
   * Filled lazily by getInstance; it is public and non-final, so any code can also read or
   * overwrite it directly.
   */
  public static EventMonitor s_this = null;

  /**
   * Enabled triggers, each a (type, id) pair held at most once; callers walk it by position
   * through getTriggerListSize and getTrigger.
   */
  private LinkedList m_triggerList;

  private Cluster    m_cluster;
  private String     m_smtpServer;
  private String     m_sender;
  /**
   * Null means not yet resolved; the empty string means the poll author's subject had no
   * principals.
   */
  private String     m_userName;

  private EventMonitor() throws DRMException
  {
    m_triggerList = new LinkedList();
    m_cluster = null;
    m_smtpServer = null;
    m_sender = null;
    m_userName = null;

    initTriggerList();
    invokeEventLogRoller();
    invokeGuardDispatcher();
  }

  /**
   * Synchronized so concurrent first calls build only one instance; each construction starts two
   * new timers, so a second instance would run both background tasks twice.
   */
  public synchronized static EventMonitor getInstance() throws DRMException
  {
    if(s_this == null) {
      s_this = new EventMonitor();
    }
    return(s_this);
  }

  public void setCluster(Cluster cluster)
  {
    m_cluster = cluster;
  }

  /**
   * Returns the cached name once set; otherwise takes the name of the first principal the
   * subject's set iterator yields, and logs any failure.
   */
  String getUserName()
  {
    if(m_userName != null) {
      return(m_userName);
    }

    try {
      // With no cluster set this throws before m_userName is assigned, so the name stays null and
      // the lookup is retried on the next call.
      Subject subject = m_cluster.getPollAuthor(); 
      Set principals = subject.getPrincipals(); 
      Iterator pi = principals.iterator(); 
      // Assigned before the principal check so a subject with no principals caches the empty
      // string instead of retrying on every call.
      m_userName = ""; 
      if(pi.hasNext()) { 
        Principal p = (Principal)pi.next(); 
        m_userName = p.getName(); 
      } 
    }
    catch(Exception e) {
      Debug.print(this, "getUserName", e);
    }
        
    return(m_userName); 
  }

  Cluster getCluster()
  {
    return(m_cluster);
  }

  // op: ADD adds the trigger, DELETE removes it.
  synchronized void accessEnabledList(int op, String type, String id)
  {
    // A duplicate ADD of an existing (type, id) is ignored, a DELETE of an absent pair does
    // nothing, and any other op value leaves the list unchanged.
    if(op == ADD) {
      if(getTriggerInx(type, id) == -1) {
        m_triggerList.addLast(new Trigger(type, id));
      }
    }
    else if(op == DELETE) {
      int triggerInx = getTriggerInx(type, id);
      if(triggerInx > -1) {
        m_triggerList.remove(triggerInx);
      }
    }
  }

  int getTriggerListSize()
  {
    return(m_triggerList.size());
  }

  Trigger getTrigger(int inx) throws Exception
  {
    // An index at or past the end returns null; a negative index reaches LinkedList.get, which
    // throws IndexOutOfBoundsException.
    if(inx < m_triggerList.size()) {
      return((Trigger)m_triggerList.get(inx));
    }

    return(null);
  }

  /**
   * Reads ga.conf only while no sender is cached; a missing MAIL_SENDER key or any load failure
   * falls back to "Clusterware", which is then cached so the file is not read again for the
   * sender.
   */
  String getSender()
  {
    try {
      if(m_sender == null)  {
        loadMailingProperties();
        if(m_sender == null) {
          m_sender = "Clusterware"; 
        }
      }
    }
    catch(Exception e) {
      Debug.print(this, "getSender", e);
      m_sender = "Clusterware"; 
    }
    
    return(m_sender);
  }

  /**
   * Same lazy pattern as getSender, but the fallback is the empty string, which is cached so later
   * calls skip the file.
   */
  String getSMTPserver()
  {
    try {
      if(m_smtpServer == null) {
        loadMailingProperties();

        if(m_smtpServer == null) {
          Debug.print(this, "getSMTPServer", 4, true, "SMTP_SERVER is undefined");
          m_smtpServer = "";
        }
        Debug.print(this, "getSMTPServer", 4, true, "SMTP_SERVER is <", 
                    m_smtpServer, ">");
      }
    }
    catch(Exception e) {
      Debug.print(this, "getSMTPserver", e);
      m_smtpServer = "";
    }

    return(m_smtpServer);
  }

  private void invokeGuardDispatcher()
  {
    GuardDispatcher dispatcher = new GuardDispatcher();
    long interval = 60000;    // Dispatch every minute.
    long delay = 10000;       // 10-second delay for the first dispatch.

    // Each call creates its own Timer; its thread is not a daemon, so it keeps running the task at
    // the given delay and interval in milliseconds.
    Timer tm = new Timer();
    tm.schedule(dispatcher, delay, interval);
  }

  private void invokeEventLogRoller()
  {
    EventLogRoller roller = new EventLogRoller();

    long interval = 3600000;  // Roll-over once an hour.
    long delay = 1800000;    // 30-minute delay for the first roll-over.

    Timer tm = new Timer();
    tm.schedule(roller, delay, interval);
  }

  /**
   * Overwrites both m_sender and m_smtpServer, leaving a field null when its key is absent; if
   * GA_ENVDIR is unset or the file cannot be opened or parsed, it logs and returns with both
   * fields untouched.
   */
  private void loadMailingProperties() throws DRMException
  {
    String    gaDir = System.getProperty("GA_ENVDIR");

    if(gaDir == null) {
      Debug.print(this, "loadMailingProperties", 
        new DRMException(6000, "GA_ENVDIR is not defined"));
      return;
    }

    Properties conf = new Properties();
    String     confFile = new String(gaDir + 
                             System.getProperty("file.separator") + "ga.conf");
    FileInputStream in = null;
    try {
      in = new FileInputStream(confFile);
      conf.load(in);
    }
    catch(FileNotFoundException nofile) {
      /* Logged only; the file may be unavailable.
       */
      Debug.print(this, "loadMailingProperties", nofile);
      return;
    }
    catch(Exception e) {
      Debug.print(this, "loadMailingProperties", e);
      return;
    }
    finally {
      // Runs on every path, including the early returns above; a failure to close is swallowed.
      if (in != null)
        try { in.close(); } catch (Exception e) {}
    }

    m_sender     = conf.getProperty("MAIL_SENDER");
    m_smtpServer = conf.getProperty("SMTP_SERVER");
  }
    
  /**
   * Only entries whose status is exactly "On" are enabled, case-sensitive, each keyed by the
   * entry's id under its list's type name.
   */
  private void initTriggerList() throws DRMException
  {
    int i = 0;

    EventListDocument listDoc = EventListDocument.getInstance();

    /* 1. Initialize queue list.
     */
    LinkedList qList = listDoc.getList("Queue");
    for(i = 0; i < qList.size(); i++) {
      EventStatus ev = (EventStatus)qList.get(i);
      if(ev.getStatus().equals("On")) {
        accessEnabledList(ADD, "Queue", ev.getId());
      }
    }

    /* 2. Initialize host list.
     */
    LinkedList hostList = listDoc.getList("Host");
    for(i = 0; i < hostList.size(); i++) {
      EventStatus ev = (EventStatus)hostList.get(i);
      if(ev.getStatus().equals("On")) {
        accessEnabledList(ADD, "Host", ev.getId());
      }
    }

    /* 3. Initialize job list.
     */
    LinkedList jobList = listDoc.getList("Job");
    for(i = 0; i < jobList.size(); i++) {
      EventStatus ev = (EventStatus)jobList.get(i);
      if(ev.getStatus().equals("On")) {
        accessEnabledList(ADD, "Job", ev.getId());
      }
    }
  }
    
  /**
   * Linear search returning the first matching position or -1; every miss is logged, including the
   * expected miss before a new ADD.
   */
  private int getTriggerInx(String type, String id)
  {
    for(int i = 0; i < m_triggerList.size(); i++) {
      Trigger tg = (Trigger)m_triggerList.get(i);
      if(tg.equals(type, id)) {
        return(i);
      }
    }

    Debug.print(this, "getTriggerInx", 4, true, id, 
                " not found in list");
    return(-1);
  }
}
