/*
 * Stores queue and host event definitions through the EventControl singleton and reads them back.
 * It also checks the On/Off status list, the XML files written under the temporary environment
 * directory, updates, deletes and a refused definition. The singleton is first obtained while
 * GA_ENVDIR is cleared, and each later getInstance call is expected to work from the temporary
 * directory set afterwards. status() scans a type's list for a name and gives null once the
 * definition is gone.
 */
package com.platform.drm.em;

import static org.junit.Assert.*;

import com.platform.drm.DRMException;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Event definitions kept by EventControl in a temporary $GA_ENVDIR/eventmonitor.
 */
public class EventDefinitionsTest {

    /**
     * The temporary environment directory; read() resolves file names under its eventmonitor
     * subdirectory.
     */
    private static File s_envDir;

    @BeforeClass
    public static void setUp() throws Exception {
        // first made when its list cannot load: a later getInstance loads it
        System.clearProperty("GA_ENVDIR");
        EventControl.getInstance();
        s_envDir = Files.createTempDirectory("ga").toFile();
        System.setProperty("GA_ENVDIR", s_envDir.getPath());
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(s_envDir, "eventmonitor/" + name).toPath()));
    }

    /**
     * Searches the type's status list linearly by name and returns null when nothing matches,
     * which the delete and refusal checks depend on.
     */
    private static EventStatus status(String type, String name) throws DRMException {
        LinkedList list = EventControl.getInstance().getEventList(type);
        for (int i = 0; i < list.size(); i++) {
            EventStatus ev = (EventStatus) list.get(i);
            if (ev.getName().equals(name))
                return ev;
        }
        return null;
    }

    @Test
    public void addReadDisableEnableUpdateDelete() throws Exception {
        EventControl control = EventControl.getInstance();
        // The queue definition stays disabled, so its status starts as Off, while the host
        // definition is enabled before it is added and starts On.
        QueueEventDefinition qed = new QueueEventDefinition("q1", "many pending", "Warning", "NumPend",
            "pending jobs", ">", "10", null, false, null, null, null, "normal");
        LinkedList hosts = new LinkedList();
        hosts.add("hostA");
        hosts.add("hostB");
        HostEventDefinition hed = new HostEventDefinition("h1", "host busy", "Critical", "r1m",
            "run queue", ">=", "2.5", new FiringPattern(true, "5"), false,
            new FiringFrequency(true, "30"), new Notification(true, "admin@localhost"),
            new Command(true, "echo $Node", "hostA"), hosts);
        hed.setEnabled(true);
        assertTrue(control.add("q1", qed));
        assertTrue(control.add("h1", hed));

        HostEventDefinition back = (HostEventDefinition) control.getEventDefinition("Host", "h1");
        assertEquals("Critical", back.getSeverity());
        assertEquals("r1m", back.getMetric());
        assertEquals(">=", back.getOp());
        assertEquals("2.5", back.getOperand());
        assertEquals("5", back.getFiringPattern().getMinutes());
        assertTrue(back.getFiringPattern().isEnabled());
        assertEquals("30", back.getFiringFrequency().getInterval());
        assertEquals("admin@localhost", back.getNotification().getDestination());
        assertTrue(back.getNotification().isEnabled());
        assertEquals("echo $Node", back.getCommand().getCommand());
        // The stored source list must equal the list passed in, entry for entry and in order.
        assertEquals(hosts, back.getSource());
        assertEquals("normal",
            ((QueueEventDefinition) control.getEventDefinition("Queue", "q1")).getQueue());

        assertEquals("Off", status("Queue", "q1").getStatus());
        assertEquals("On", status("Host", "h1").getStatus());
        control.disable("Host", "h1");
        assertEquals("Off", status("Host", "h1").getStatus());
        control.enable("Queue", "q1");
        assertEquals("On", status("Queue", "q1").getStatus());
        String list = read("EventList.xml");
        // The status changes must reach EventList.xml on disk, not only the in-memory list; the
        // file content is the failure message, so a mismatch shows what was written.
        assertTrue(list, list.contains("q1") && list.contains("h1") && list.contains("On"));

        // Updating reuses the same definition object with a new operand, and the stored copy must
        // then report 20.
        qed.setOperand("20");
        control.update("q1", qed);
        assertEquals("20", control.getEventDefinition("Queue", "q1").getOperand());

        control.delete("Host", "h1");
        assertNull(control.getEventDefinition("Host", "h1"));
        assertNull(status("Host", "h1"));
        // Deleting the definition also removes its id from HostEventDefinition.xml.
        assertFalse(read("HostEventDefinition.xml").contains("h1"));
    }

    @Test
    public void enabledNotificationWithoutAddressIsRefused() throws Exception {
        QueueEventDefinition qed = new QueueEventDefinition("q2", "text", "Information", "NumPend",
            "", ">", "1", null, false, null, new Notification(true, ""), null, "normal");
        try {
            EventControl.getInstance().add("q2", qed);
            fail("stored without an address");
        } catch (DRMException e) {
            // The refusal carries code 6021, and nothing is stored: neither the definition nor a
            // status entry.
            assertEquals(6021, e.getCode());
        }
        assertNull(EventControl.getInstance().getEventDefinition("Queue", "q2"));
        assertNull(status("Queue", "q2"));
    }
}
