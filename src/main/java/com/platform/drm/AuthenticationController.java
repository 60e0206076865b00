package com.platform.drm;

import java.util.Hashtable;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The various digital entities (user agents) require the authentication
 * before really acting. The AuthenticationController help to login these
 * entities.<P>
 * AuthenticationController is a singleton class which allows only one
 * instance.
 */

public class AuthenticationController
{
  static private final String LSF_APP = "LSF_DRM";
  /**
   * Thread/Subject mapping table
   */
  private Hashtable  m_authenticatedSubjects = null;
  /**
   * singleton entity
   */
  static private AuthenticationController m_instance = null;
  /**
   * Private constructor
   */
  private AuthenticationController()
  {
    // create the authenticated subject table
    m_authenticatedSubjects = new Hashtable();
  }
  /**
   * returns instance of this class
   * @return a AuthenticationController instance
   */
  public synchronized static AuthenticationController getInstance()
  {
    // The method is synchronized, so concurrent first calls still create a single instance.
    if( m_instance == null )
    {
      m_instance = new AuthenticationController();
    }
    return m_instance;
  }
  /**
   * Authenicate an user based on the <code>Callbackhandler</code> specified.<p>
   * @param callback  the callback routine
   * @exception LoginException if fail to login or if appName
   * is not found in the security configuration file
   * @return LoginContext
   */
  public LoginContext login(String appName, CallbackHandler callback)
      throws LoginException
  {
    // A null appName is rejected before any LoginContext is built.
    if( appName == null )
      throw new NullPointerException();

    LoginContext loginContext = null;
    try
    {
      // LoginContext throws LoginException when appName has no entry in the login configuration.
      loginContext = new LoginContext(appName, callback);
      loginContext.login();
    }
    catch (LoginException exception)
    {
      // fall through the LoginException
      throw exception;
    }
    // The subject is keyed by the calling thread, so getSubject and isAuthenticated see it only
    // from this thread.
    Subject subject = loginContext.getSubject();
    // find the authenticated subject, put it into the hashtable
    if( subject != null )
      m_authenticatedSubjects.put(Thread.currentThread(), subject);
    return loginContext;
  }
  /**
   * The specified <code>LoginContext</code> is logged out 
   * @param loginContext the specified <code>LoginContext</code>
   * @exception LoginException if it can not logout successfully
   */
  public void logout(LoginContext loginContext) throws LoginException
  {
    Subject subject = loginContext.getSubject();
    // delete the authenticated subject from the hashtable
    synchronized(m_authenticatedSubjects)
    {
      // Every thread mapped to this subject is dropped, not just the current one, since
      // authenticate can copy a subject to other threads.
      Iterator it = 
        m_authenticatedSubjects.keySet().iterator();
      while (it.hasNext())
      {
        Thread t = (Thread)it.next();
        Subject sub = 
          (Subject)m_authenticatedSubjects.get(t);
        if (subject.equals(sub))
          it.remove();
      }
    }
    loginContext.logout();
  }
  /**
   * get the authenticated subject of the running thread
   * @return a Subject
   */
  public Subject getSubject()
  {
    Subject ret = null;
    if (m_authenticatedSubjects != null)
    {
      ret = (Subject)
        m_authenticatedSubjects.get(Thread.currentThread());
    }
    return ret;
  }
  /**
   * Check whether this subject has been authenticated. Note that this does
   * not check whether this user or principal is valid/invalid. it merely
   * checks if the <code>Subject</code> is pushed into the table.
   * @return true if authenticated; false otherwise
   */
  public boolean isAuthenticated()
  {
    if (m_authenticatedSubjects != null &&
        m_authenticatedSubjects.get(Thread.currentThread()) != null)
      return true;
    else
      return false;
  }
  /**
   * Authenticate a given <code>Subject</code> as the authenticated Subject
   * for the running thread. If the <code>Subject</code> already exists,
   * replace it with the new one. This routine is mainly used to transfer
   * authenticated subject between threads.
   * @param subject the <code>Subject</code> to push
   * @exception NullPointerException
   */
  public void authenticate(Subject subject)
  {
    if (subject == null)
      throw new NullPointerException();
    // At most one entry of a dead thread is removed per call, so finished threads are pruned
    // gradually without clearing the whole table.
    synchronized(m_authenticatedSubjects)
    {
      // find one entry whose thread is no longer alive and remove it
      Iterator it =
        m_authenticatedSubjects.keySet().iterator();
      Thread thread = null;
      if (it != null)
      {
        while(it.hasNext())
        {
          thread = (Thread)it.next();
          if (! thread.isAlive())
            break;
          else
            thread = null;
        }
      }
      if (thread != null)
        m_authenticatedSubjects.remove(thread);
      // Replaces any subject already held for the calling thread.
      m_authenticatedSubjects.put(Thread.currentThread(), subject);
    }
  }
  /**
   * remove <code>Subject</code> entry from the table
   */
  public void unauthenticate()
  {
    // Only the calling thread's entry is removed; copies held by other threads stay.
    m_authenticatedSubjects.remove(Thread.currentThread());
  }
}
