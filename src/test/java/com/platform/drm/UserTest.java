package com.platform.drm;

import static org.junit.Assert.*;

import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobFilter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * Builds a raw HashSet so that assertEquals compares membership only, whatever order
     * StandIn.ids reports the ids in.
     */
    private static Set ids(String... values) {
        return new HashSet(java.util.Arrays.asList(values));
    }

    @Test
    public void plainUserGetsOwnJobsAndFiltersApply() throws Exception {
        StandIn.login("alice", "alice1");
        User alice = StandIn.user();
        // A plain login sees only its own three jobs, while the administrator login below also
        // sees a fourth.
        assertEquals(ids("101", "103", "104"), StandIn.ids(alice.getJobs()));

        JobFilter byQueue = new JobFilter();
        byQueue.addField("Queue", "normal");
        assertEquals(ids("101", "104"), StandIn.ids(alice.getJobs(byQueue)));

        JobFilter byHost = new JobFilter();
        byHost.addField("Exec_Hosts", "hostB");
        assertEquals(ids("103"), StandIn.ids(alice.getJobs(byHost)));

        JobFilter own = new JobFilter();
        own.addField("UserName", "own");
        own.addField("JobName", "sim");
        AttributeList attrs = new AttributeList();
        attrs.addItem("Status");
        // With an attribute list, only the named attributes are filled in: Status is present and
        // Queue comes back null.
        Job[] jobs = alice.getJobs(own, attrs);
        assertEquals(ids("101"), StandIn.ids(jobs));
        assertEquals("RUN", jobs[0].getAttribute("Status"));
        assertNull(jobs[0].getAttribute("Queue"));

        assertEquals(3, alice.getJobs(attrs).length);

        JobFilter none = new JobFilter();
        none.addField("JobId", "999");
        // A filter that matches nothing gives null, not an empty array, so callers must check for
        // null before reading length.
        assertNull(alice.getJobs(none));

        // markup in a value is sent as text: no job has that name
        JobFilter markup = new JobFilter();
        markup.addField("JobName", "<sim>&");
        assertNull(alice.getJobs(markup));
    }

    @Test
    public void administratorGetsAllJobs() throws Exception {
        StandIn.login("admin", "admin1");
        assertEquals(ids("101", "102", "103", "104"), StandIn.ids(StandIn.user().getJobs()));
    }

    @Test
    public void filesOfADirectoryComeBackWithTheirAttributes() throws Exception {
        Path dir = Files.createTempDirectory("files");
        Files.write(dir.resolve("na\u00efve-\u4f60\u597d.txt"), "12345".getBytes());
        Files.createDirectory(dir.resolve("sub"));
        // a name outside ASCII crosses the wire escaped, in the headers as in the body
        StandIn.login("zo\u00eb", "zoe1");

        // Element 0 describes the directory itself and the rest are its entries, so a file and a
        // subdirectory give a size of 3.
        Vector files = StandIn.user().getFiles(dir.toString());
        assertEquals(dir.toString(), ((File) files.get(0)).getName());
        assertEquals(3, files.size());
        for (int i = 1; i < files.size(); i++) {
            File f = (File) files.get(i);
            if (f.getName().equals("sub")) {
                assertTrue(f.getIsDirectory());
            } else {
                assertEquals("na\u00efve-\u4f60\u597d.txt", f.getName());
                assertFalse(f.getIsDirectory());
                // Size is the byte count as a string, so the five bytes written above give "5".
                assertEquals("5", f.getAttribute(File.Size));
                assertEquals("rw-", f.getAttribute(File.Permission));
                assertNotNull(f.getAttribute(File.LastModify));
                assertNotNull(f.getAttribute(File.Owner));
                assertNotNull(f.getAttribute(File.Group));
            }
        }
    }
}
