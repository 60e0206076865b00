package com.platform.drm.ac;

import static org.junit.Assert.*;

import com.platform.drm.DRMException;
import com.platform.drm.StandIn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WMStandIn;

public class ActiveClusterTest {

    static ActiveCluster s_ac;
    static String s_port;

    @BeforeClass
    public static void connect() throws Exception {
        WMStandIn standIn = StandIn.start();
        s_port = String.valueOf(standIn.getPort());
        System.setProperty("LSF_AC_PORT", s_port);
        // made before anyone has logged in, when the cluster cannot be read: it is read again later
        s_ac = ActiveCluster.getInstance();
        StandIn.login("alice", "alice1");
    }

    /**
     * getActiveServers runs first so the lookup by name works on a freshly read server list, and
     * both paths must yield the same ACServer instance.
     */
    static ACServer server() {
        s_ac.getActiveServers();
        return s_ac.getACServerByName("localhost");
    }

    @Test
    public void serversAreTheHostsOfTypeAC() {
        ACServer[] servers = s_ac.getActiveServers();
        assertEquals(1, servers.length);
        assertEquals("localhost", servers[0].getName());
        assertSame(servers[0], server());
        // hostA is not among the active servers, so the lookup by name gives null.
        assertNull(s_ac.getACServerByName("hostA"));
    }

    @Test
    public void sedsAndJobsWithTheirSums() {
        ACSed[] seds = s_ac.getSedStatus();
        assertEquals(2, seds.length);
        Map byId = new HashMap();
        for (int i = 0; i < seds.length; i++)
            byId.put(seds[i].getAttribute("SedId"), seds[i]);
        ACSed sed1 = (ACSed) byId.get("sed1");
        assertEquals("42", sed1.getAttribute("JobProcessed"));
        assertEquals("true", sed1.getAttribute("IsActive"));
        assertEquals("cpu", sed1.getAttribute("Res"));
        assertEquals("2026-12-01 08:00", sed1.getAttribute("FirstLogin"));
        assertEquals("2026-12-16 18:00", ((ACSed) byId.get("sed2")).getAttribute("LastLogin"));

        ACJob[] jobs = s_ac.getJobStatus();
        assertEquals(5, jobs.length);
        assertEquals("ac1", jobs[0].getAttribute("JobId"));
        assertEquals("RUN", jobs[0].getAttribute("JobStatus"));
        assertEquals("250", jobs[0].getAttribute("CpuTime"));
        // The status counts split the five jobs: one running, one waiting, two completed and one
        // downloaded add up to 5.
        assertEquals(1, s_ac.getRunningJobNum());
        assertEquals(1, s_ac.getWaitingJobNum());
        assertEquals(2, s_ac.getCompletedJobNum());
        assertEquals(1, s_ac.getDownloadedJobNum());
    }

    @Test
    public void serverActivityIsSummedOverTheHours() throws Exception {
        Vector hours = server().getServerActivity();
        assertEquals(2, hours.size());
        assertEquals("2026-12-17 08", ((HourSum) hours.get(0)).getTime());
        assertEquals(5, ((HourSum) hours.get(1)).getJobDone());
        // Server attributes are totals over the hours: 8 jobs are done across both hours, 5 of
        // them in the second.
        assertEquals("8", server().getAttribute(ACServer.DoneJob));
        assertEquals("1", server().getAttribute(ACServer.ExitedJob));
        assertEquals("1200", server().getAttribute(ACServer.CpuTime));
        assertEquals(2, server().getServerStat().length);

        // A one-off HTTP answer with an empty activity element, for which getServerActivity must
        // return null rather than an empty vector.
        StandIn.Answer empty = new StandIn.Answer("200 OK", "<getServerActivityResponse/>");
        System.setProperty("LSF_AC_PORT", String.valueOf(empty.getPort()));
        try {
            assertNull(server().getServerActivity());
        } finally {
            System.setProperty("LSF_AC_PORT", s_port);
            empty.close();
        }
    }

    @Test
    public void jobLogsAreListedAndDeleted() throws Exception {
        String[] logs = server().getJobLogInfo();
        assertEquals(Arrays.asList("jobcomplete.log.1", "jobcomplete.log.2", "jobcomplete.log.3"),
            Arrays.asList(logs));
        // Deleting two of the three logs leaves only the middle one listed.
        server().deleteJobCompletionLog(new String[] { "jobcomplete.log.1", "jobcomplete.log.3" });
        assertEquals(Arrays.asList("jobcomplete.log.2"), Arrays.asList(server().getJobLogInfo()));
        try {
            // An empty name list is refused with a DRMException carrying code 200, and the log
            // list keeps its one entry.
            server().deleteJobCompletionLog(new String[0]);
            fail("nothing to delete, no error");
        } catch (DRMException e) {
            assertEquals(200, e.getCode());
        }
        assertEquals(1, server().getJobLogInfo().length);
    }

    @Test
    public void jobStatisticsOfTheHoursAndSedsAsked() {
        // With a null server list, a two-hour window and one sed id, the result is two
        // JobStatistics, one per hour, each holding stats for the requested sed only.
        Object[] stats = s_ac.queryJob(null, "2026-12-17 08:00", "2026-12-17 10:00",
            new String[] { "sed1" });
        assertEquals(2, stats.length);
        JobStatistics first = (JobStatistics) stats[0];
        assertEquals("2026-12-17 08:00", first.getStartTime());
        assertEquals(3, first.getJobDone());
        assertEquals(1, first.getJobExit());
        assertEquals("localhost", first.getServerStats()[0].getServerName());
        assertEquals(1, first.getSedStats().length);
        assertEquals("sed1", first.getSedStats()[0].getSedId());
        assertEquals(2, first.getSedStats()[0].getJobDone());
        assertEquals(4, ((JobStatistics) stats[1]).getSedStats()[0].getJobDone());

        // With one named server, a three-hour window and null sed ids, three hourly entries come
        // back.
        assertEquals(3, s_ac.queryJob(new String[] { "localhost" }, "2026-12-17 08:00",
            "2026-12-17 11:00", null).length);
    }
}
