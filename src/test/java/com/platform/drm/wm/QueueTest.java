package com.platform.drm.wm;

import static org.junit.Assert.*;

import com.platform.drm.DRMException;
import com.platform.drm.StandIn;
import com.platform.drm.rm.Cluster;
import com.platform.drm.rm.ClusterCollection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WMStandIn;

public class QueueTest {

    /**
     * Kept for its port, which the adapter-style Queue constructor below needs.
     */
    static WMStandIn s_standIn;
    static Cluster s_cluster;

    @BeforeClass
    public static void connect() throws Exception {
        s_standIn = StandIn.start();
        StandIn.login("alice", "alice1");
        s_cluster = (Cluster) ClusterCollection.getInstance().getClusters().next();
    }

    /**
     * Gives null when no queue of that name is listed.
     */
    static Queue queue(String name) throws Exception {
        Queue[] queues = s_cluster.getQueues();
        for (int i = 0; i < queues.length; i++)
            if (queues[i].getName().equals(name))
                return queues[i];
        return null;
    }

    static Set names(Queue[] queues) {
        Set names = new HashSet();
        // A null array gives an empty set, because getQueues gives null when nothing matches.
        for (int i = 0; queues != null && i < queues.length; i++)
            names.add(queues[i].getName());
        return names;
    }

    static JobDefinition definition(String name) {
        JobDefinition def = new JobDefinition();
        // Only a command line and a name are set; the queue comes from the Queue the definition is
        // submitted to.
        def.setAttribute(JobDefinition.JobCmdLine, "sleep 60");
        def.setAttribute(JobDefinition.JobName, name);
        return def;
    }

    @Test
    public void queuesTheirAttributesLoadAndShareInfo() throws Exception {
        assertEquals(new HashSet(java.util.Arrays.asList("normal", "short", "night")),
            names(s_cluster.getQueues()));
        Queue normal = queue("normal");
        assertEquals("30", normal.getAttribute(Queue.Priority));
        assertEquals("Open:Active", normal.getAttribute(Queue.Status));
        assertEquals("1", normal.getAttribute(Queue.NumRunningJobs));
        assertNotNull(normal.getAttribute(Queue.NumPendingJobs));
        assertEquals("For normal jobs", normal.getAttribute(Queue.Description));
        assertEquals("2.5", normal.getLoadSched().getAttribute("r15s"));
        assertEquals("6.0", normal.getLoadStop().getAttribute("r1m"));
        Iterator shares = normal.getShareInfo();
        QueueShareInfo first = (QueueShareInfo) shares.next();
        assertEquals("alice", first.getAttribute("UserOrGroup"));
        assertEquals("10", first.getAttribute("Shares"));
        assertEquals("bob", ((QueueShareInfo) shares.next()).getAttribute("UserOrGroup"));

        QueueFilter byHost = new QueueFilter();
        byHost.addField("Host", "hostB");
        assertEquals(new HashSet(java.util.Arrays.asList("normal", "night")),
            names(s_cluster.getQueues(byHost)));
        QueueFilter byUser = new QueueFilter();
        byUser.addField("User", "carol");
        byUser.addField("Queue", "short");
        // With both the User and the Queue fields set, no queue matches, so the result is null
        // rather than an empty array.
        assertNull(s_cluster.getQueues(byUser));

        // Built from a name alone, the queue still reads its attributes from the service.
        Queue byName = new Queue("night");
        assertEquals("20", byName.getAttribute(Queue.Priority));
        assertTrue(byName.refresh());
    }

    @Test
    public void queueControlChangesItsStatus() throws Exception {
        Queue shortQ = new Queue("short");
        // Status has two words. Close and open change the first, inactivate and activate the
        // second: "Open:Active" becomes "Closed:Active" and then "Closed:Inact". refresh() is
        // needed before each read.
        shortQ.close();
        shortQ.refresh();
        assertEquals("Closed:Active", shortQ.getAttribute(Queue.Status));
        shortQ.inactivate();
        shortQ.refresh();
        assertEquals("Closed:Inact", shortQ.getAttribute(Queue.Status));
        shortQ.open();
        shortQ.activate();
        shortQ.refresh();
        assertEquals("Open:Active", shortQ.getAttribute(Queue.Status));
    }

    @Test
    public void submittedJobIsFoundEverywhere() throws Exception {
        Queue normal = queue("normal");
        Job job = normal.submitJob(definition("nightly-sum"));
        String id = job.getJobId();
        assertNotNull(id);

        assertTrue(StandIn.ids(normal.getJobs()).contains(id));
        Job found = s_cluster.getJobById(id);
        assertEquals("nightly-sum", found.getAttribute("JobName"));
        assertEquals("normal", found.getAttribute("Queue"));
        assertEquals("alice", found.getAttribute("UserName"));
        assertEquals("PEND", found.getAttribute("Status"));
        JobFilter byName = new JobFilter();
        byName.addField("JobName", "nightly-sum");
        assertEquals(StandIn.ids(new Job[] { job }), StandIn.ids(s_cluster.getJobs(byName)));
        assertTrue(StandIn.ids(StandIn.user().getJobs()).contains(id));

        Job adapted = new Queue("short", "localhost", s_standIn.getPort(), 5000)
            .submitJob(definition("from-adapter"));
        assertEquals("short", s_cluster.getJobById(adapted.getJobId()).getAttribute("Queue"));
    }

    @Test
    public void submissionToAClosedQueueIsTheServiceFault() throws Exception {
        Queue night = new Queue("night");
        night.close();
        // Counted first, so the refused submission can be shown to add no job.
        int before = night.getJobs().length;
        try {
            night.submitJob(definition("late"));
            fail("submitted to a closed queue");
        } catch (DRMException e) {
            assertEquals(1002, e.getCode());
            assertEquals("Queue night is closed", e.getMessage());
        } finally {
            // Reopened in finally so later tests find night open, even when the assertions fail.
            night.open();
        }
        assertEquals(before, night.getJobs().length);
    }
}
