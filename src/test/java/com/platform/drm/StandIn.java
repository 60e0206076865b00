package com.platform.drm;

import com.platform.drm.loginmodules.LSFCallbackHandler;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.wm.Job;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import stubs.WMStandIn;

/**
 * Starts the stand-in service of stubs/ on a free port and points the library at it, with the
 * JAAS file of conf/.
 */
public class StandIn {

    public static WMStandIn start() throws Exception {
        WMStandIn standIn = WMStandIn.start(0, "stubs/cluster.xml");
        ContactInfoManager.init("localhost", standIn.getPort(), 10);
        System.setProperty("java.security.auth.login.config", "conf/jaas.conf");
        System.setProperty(ClusterCollection.APPLICATION_NAME_PROPERTY, "LSF_DRM");
        return standIn;
    }

    public static LoginContext login(String user, String password) throws LoginException {
        return AuthenticationController.getInstance().login("LSF_DRM",
            new LSFCallbackHandler(user, password));
    }

    public static User user() {
        return (User) AuthenticationController.getInstance().getSubject().getPrincipals()
            .iterator().next();
    }

    /** The ids of the jobs, as a set. */
    public static Set ids(Job[] jobs) {
        Set ids = new HashSet();
        for (int i = 0; jobs != null && i < jobs.length; i++)
            ids.add(jobs[i].getJobId());
        return ids;
    }
}
