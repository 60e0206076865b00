package com.platform.drm.rm;

import static org.junit.Assert.*;

import com.platform.drm.ContactInfoManager;
import com.platform.drm.StandIn;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobFilter;
import com.platform.drm.wm.Queue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClusterTest {

    static Cluster s_cluster;
    static int s_port;

    @BeforeClass
    public static void connect() throws Exception {
        s_port = StandIn.start().getPort();
        StandIn.login("alice", "alice1");
        s_cluster = (Cluster) ClusterCollection.getInstance().getClusters().next();
    }

    /** Waits up to ten seconds, through the cluster's polls, for the host's state. */
    static void awaitState(LSFHost host, String state) throws InterruptedException {
        for (int i = 0; i < 100 && !state.equals(host.getStateAsString()); i++)
            Thread.sleep(100);
        assertEquals(state, host.getStateAsString());
    }

    @Test
    public void hostsStatesAndAttributesFollowTheService() throws Exception {
        assertEquals(3, s_cluster.getHostCount());
        Set names = new HashSet();
        for (Iterator it = s_cluster.getHosts(); it.hasNext();)
            names.add(((Host) it.next()).getName());
        assertEquals(new HashSet(java.util.Arrays.asList("hostA", "hostB", "localhost")), names);

        LSFHost hostA = (LSFHost) s_cluster.getHost("hostA");
        assertTrue(hostA.isMaster());
        assertFalse(((LSFHost) s_cluster.getHost("hostB")).isMaster());
        assertEquals("ok:ok", hostA.getStateAsString());
        // A clone keeps the state and the static attributes of the host it was made from.
        LSFHost copy = (LSFHost) hostA.clone();
        assertEquals("ok:ok", copy.getStateAsString());
        assertEquals("LINUX", copy.getAttribute("hosttype").getValueAsString());

        // maxmem comes back as an Integer value, while hosttype is compared through its string
        // form.
        assertEquals(Integer.valueOf(16384), hostA.getAttribute("maxmem").getValue());
        assertEquals("LINUX", hostA.getAttribute("hosttype").getValueAsString());

        Resource load = (Resource) hostA.getResources().next();
        DynamicAttribute r1m = (DynamicAttribute) load.getAttribute("r1m");
        assertEquals(Float.valueOf(0.7f), r1m.getValue());
        // The time stamp must fall within the last ten seconds, so it is taken when the value is
        // read, not from the data.
        long age = System.currentTimeMillis() - r1m.getTimeStamp().getTime();
        assertTrue("time stamp " + r1m.getTimeStamp(), age >= 0 && age < 10000);
        DynamicAttribute njobs = (DynamicAttribute) hostA.getAttribute("njobs");
        assertEquals("2", njobs.getValue());
        assertNotNull(njobs.getTimeStamp());
    }

    @Test
    public void listenerIsToldWhenAPollChangesTheHostState() throws Exception {
        LSFHost hostA = (LSFHost) s_cluster.getHost("hostA");
        final Vector told = new Vector();
        hostA.addStateChangeListener(new StateChangeListener() {
            public void stateChanged(Host host) {
                told.add(host.getStateAsString());
            }
        });
        // A second listener that does nothing. told.get(0) still holds the first state change, so
        // the first listener is told even when others are added.
        hostA.addStateChangeListener(new StateChangeListener() {
            public void stateChanged(Host host) {
            }
        });
        hostA.close();
        awaitState(hostA, "ok:closed_Adm");
        assertEquals("ok:closed_Adm", told.get(0));
        // Reopens hostA so later tests on the shared cluster see "ok:ok" again.
        hostA.open();
        awaitState(hostA, "ok:ok");
    }

    @Test
    public void hostControlAndTheJobsThatRanThere() throws Exception {
        LSFHost hostB = (LSFHost) s_cluster.getHost("hostB");
        // Closing and then reopening leaves hostB as it was for the other tests.
        hostB.close();
        awaitState(hostB, "ok:closed_Adm");
        hostB.open();
        awaitState(hostB, "ok:ok");

        Set ids = new HashSet();
        for (Iterator it = hostB.getJobs(); it.hasNext();)
            ids.add(((Job) it.next()).getJobId());
        assertEquals(new HashSet(java.util.Arrays.asList("102", "103")), ids);
    }

    @Test
    public void replyWithoutJobsGivesNoJobs() throws Exception {
        LSFHost hostA = (LSFHost) s_cluster.getHost("hostA");
        Queue normal = s_cluster.getQueues()[0];
        // The library is pointed at this Answer's port. Each call below therefore gets a reply
        // with a count of 0 and no Job element, and each getter gives null, not an empty result.
        StandIn.Answer answer = new StandIn.Answer("200 OK",
            "<WM_QueryJobResponse><Count>0</Count></WM_QueryJobResponse>");
        ContactInfoManager.init("localhost", answer.getPort(), 10);
        try {
            JobFilter filter = new JobFilter();
            filter.addField("JobId", "999");
            assertNull(s_cluster.getJobs(filter));
            assertNull(hostA.getJobs());
            assertNull(normal.getJobs());
            assertNull(StandIn.user().getJobs(filter));
        } finally {
            ContactInfoManager.init("localhost", s_port, 10);
            answer.close();
        }
    }

    @Test
    public void advanceReservationIsAddedAndListed() throws Exception {
        assertNull(s_cluster.getAdvRsvs());
        AdvRsv rsv = new AdvRsv();
        rsv.setAttribute("RsvNcpus", "4");
        rsv.setAttribute("RsvAskedHosts", "hostA hostB");
        rsv.setAttribute("RsvAskedHostsNum", "2");
        rsv.setAttribute("RsvUserName", "alice");
        rsv.setAttribute("RsvType", "user");
        rsv.setAttribute("RsvRecur", "false");
        rsv.setAttribute("RsvStartTime", "2026:12:24:08:00");
        rsv.setAttribute("RsvEndTime", "2026:12:24:18:00");
        rsv.setAttribute("ResReq", "mem>1000");
        String id = s_cluster.addAdvRsv(rsv);
        assertEquals("alice#1", id);

        AdvRsv[] listed = s_cluster.getAdvRsvs();
        assertEquals(1, listed.length);
        assertEquals(id, listed[0].getAttribute("RsvId"));
        assertEquals("4", listed[0].getAttribute("RsvNcpus"));
        assertEquals("hostA hostB", listed[0].getAttribute("RsvAskedHosts"));
        assertEquals("alice", listed[0].getAttribute("RsvUserName"));
        assertEquals("2026:12:24:08:00", listed[0].getAttribute("RsvStartTime"));
        assertEquals("2026:12:24:18:00", listed[0].getAttribute("RsvEndTime"));
    }
}
