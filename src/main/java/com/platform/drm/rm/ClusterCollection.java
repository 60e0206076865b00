package com.platform.drm.rm;

import com.platform.drm.ContactInfoManager;
import com.platform.drm.DRMException;

import java.util.Iterator;
import java.util.Vector;

/**
 * The clusters the web management service serves: one, named after the service's host. It is
 * built on the first getClusters(), under the subject logged in on the calling thread, which then
 * polls the cluster's hosts.
 */
public class ClusterCollection
{
  /** name of the guest user, who logs in without a password */
  public static final String RESTRICTED_USER = "guest";
  /** system property holding the application name of the JAAS login configuration */
  public static final String APPLICATION_NAME_PROPERTY = "DRM_APPLICATION_NAME";

  private static ClusterCollection s_instance = null;
  private Vector m_clusters = null;

  private ClusterCollection()
  {
  }

  public static synchronized ClusterCollection getInstance()
  {
    if (s_instance == null)
      s_instance = new ClusterCollection();
    return s_instance;
  }

  /**
   * @exception DRMException the service could not be reached or has no host list
   */
  public synchronized Iterator getClusters() throws DRMException
  {
    if (m_clusters == null)
    {
      String name = null;
      try
      {
        name = ContactInfoManager.getHost();
      }
      catch (Exception e)
      {
        throw new DRMException(2000, e.getMessage());
      }
      Vector clusters = new Vector();
      clusters.add(new Cluster(name));
      m_clusters = clusters;
    }
    return m_clusters.iterator();
  }
}
