package com.platform.drm.util;

import com.platform.drm.DRMException;

import java.util.Hashtable;

/**
 * Keeps the preference objects of this process under their names, such as the
 * EventFilterPreferences that an EventFilter loads and saves.
 */
public class PreferenceManager
{
  private static PreferenceManager s_instance = null;

  private Hashtable m_preferences = new Hashtable();

  private PreferenceManager() {}

  /**
   * Declares DRMException for a store that cannot be reached; this one is held in memory.
   */
  public static synchronized PreferenceManager getInstance() throws DRMException
  {
    if (s_instance == null)
      s_instance = new PreferenceManager();
    return s_instance;
  }

  /**
   * @return the object stored under the name
   * @exception DRMException nothing is stored under the name
   */
  public Object getPreferenceData(String name) throws DRMException
  {
    Object data = m_preferences.get(name);
    if (data == null)
      throw new DRMException(2000, "No preference data stored under " + name);
    return data;
  }

  /**
   * Stores the object under the name; a null object removes the name.
   */
  public void setPreferenceData(String name, Object data)
  {
    if (data == null)
      m_preferences.remove(name);
    else
      m_preferences.put(name, data);
  }
}
