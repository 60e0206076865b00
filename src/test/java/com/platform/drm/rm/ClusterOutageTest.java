package com.platform.drm.rm;

import static org.junit.Assert.*;

import com.platform.drm.DRMException;
import com.platform.drm.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import stubs.WMStandIn;

public class ClusterOutageTest {

    @Test
    public void hostsFailWhileTheServiceIsDownAndComeBackWithIt() throws Exception {
        WMStandIn standIn = StandIn.start();
        StandIn.login("alice", "alice1");
        Cluster cluster = (Cluster) ClusterCollection.getInstance().getClusters().next();
        assertEquals(3, cluster.getHostCount());

        standIn.stop();
        DRMException failure = null;
        // Tries up to 100 times, 100 ms apart, about ten seconds in all, since getHosts can keep
        // answering for a while after stop() before it throws.
        for (int i = 0; i < 100 && failure == null; i++) {
            try {
                cluster.getHosts();
                Thread.sleep(100);
            } catch (DRMException e) {
                failure = e;
            }
        }
        assertNotNull("no failure while down", failure);
        assertEquals(2000, failure.getCode());
        assertTrue(failure.getMessage(), failure.getMessage().contains("refused"));

        standIn.restart();
        // Waits up to ten seconds for getSOAPError to give null again before the hosts are
        // checked.
        for (int i = 0; i < 100 && cluster.getSOAPError() != null; i++)
            Thread.sleep(100);
        assertEquals(3, cluster.getHostCount());
        assertTrue(cluster.getHosts().hasNext());
    }

    @Test
    public void hostWithoutANameIsSkippedAndNoMasterIsFlaggedWithoutAMasterName() throws Exception {
        // The edited data has master="" and a nameless Host inserted before AcServer. The count
        // stays 3, so that host is not counted, and hostA is no longer master.
        String data = new String(Files.readAllBytes(Paths.get("stubs/cluster.xml")), "UTF-8")
            .replace("master=\"hostA\"", "master=\"\"")
            .replace("<AcServer", "<Host name=\"\"><status>ok</status><bstatus>ok</bstatus>"
                + "<dynamicIndex/><dynamicBStatus/></Host><AcServer");
        Path file = Files.createTempFile("cluster", ".xml");
        Files.write(file, data.getBytes("UTF-8"));
        StandIn.start(file.toString());
        StandIn.login("alice", "alice1");
        Cluster cluster = new Cluster("localhost");
        assertEquals(3, cluster.getHostCount());
        assertFalse(((LSFHost) cluster.getHost("hostA")).isMaster());
    }
}
