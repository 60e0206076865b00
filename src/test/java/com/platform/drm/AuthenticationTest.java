/*
 * Checks logging in against the StandIn service. A login fills the User principal with the
 * service's UID, GID and token, admin accounts get the LSFAdmin and QueueAdmin subclasses, and a
 * wrong password is rejected. A guest subject carrying a token that was never issued is still
 * served. The BeforeClass step points ContactInfoManager at the service and sets the JAAS
 * configuration before any login.
 */
package com.platform.drm;

import static org.junit.Assert.*;

import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobFilter;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthenticationTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void loginGivesTheUserTheServiceNamesAndLogoutDropsIt() throws Exception {
        AuthenticationController controller = AuthenticationController.getInstance();
        LoginContext context = StandIn.login("alice", "alice1");
        User alice = StandIn.user();
        assertEquals("alice", alice.getName());
        // The UID 1001 and GID 100 come from the service's data file, stubs/cluster.xml.
        assertEquals("1001", alice.getUID());
        assertEquals("100", alice.getGID());
        assertNotNull(alice.getToken());
        assertFalse(alice.isLSFAdmin() || alice.isQueueAdmin());
        controller.logout(context);
        assertFalse(controller.isAuthenticated());

        // Each login replaces the controller's subject, which StandIn.user reads its first
        // principal from.
        StandIn.login("admin", "admin1");
        assertTrue(StandIn.user() instanceof LSFAdmin);
        StandIn.login("qadmin", "qadmin1");
        assertTrue(StandIn.user() instanceof QueueAdmin);

        try {
            StandIn.login("alice", "wrong");
            fail("logged in with a wrong password");
        } catch (LoginException e) {
            // The rejection reaches the caller as a LoginException whose message contains
            // "Authentication failed".
            assertTrue(e.getMessage(), e.getMessage().contains("Authentication failed"));
        }
    }

    @Test
    public void guestWithStaleCredentialsLogsInAgainAndIsServed() throws Exception {
        User guest = new User(ClusterCollection.RESTRICTED_USER);
        // The token "not-issued" is one the service does not know.
        guest.setToken("not-issued");
        Subject subject = new Subject();
        subject.getPrincipals().add(guest);
        AuthenticationController.getInstance().authenticate(subject);

        JobFilter filter = new JobFilter();
        filter.addField("UserName", "bob");
        // The filter on UserName bob is expected to match only job 102.
        Job[] jobs = StandIn.user().getJobs(filter);
        assertEquals(1, jobs.length);
        assertEquals("102", jobs[0].getJobId());
        // The controller no longer holds the hand-built subject, so it logged the guest in again.
        assertNotSame(subject, AuthenticationController.getInstance().getSubject());
    }
}
