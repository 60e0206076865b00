package com.platform.drm.rm;

import com.platform.drm.ConfigurationException;
import com.platform.drm.ac.WMAcMgtService;

/**
 * Invokes the methods of the WMHostMgtService of the web management service (WM_MasterName,
 * WM_ListAllHostDetails, WM_ListStaticInfo, WM_OpenHost, WM_CloseHost, WM_AddAdvRsv,
 * WM_ListAdvRsvs, WM_ListHostExitedJobs) for the calling thread's authenticated user.
 */
public class WMHostMgtService extends WMAcMgtService
{
  public WMHostMgtService() throws ConfigurationException
  {
    super("WMHostMgtService");
  }
}
