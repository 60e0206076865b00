package com.platform.drm.em;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.platform.drm.ContactInfoManager;
import com.platform.drm.StandIn;
import com.platform.drm.rm.Cluster;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.util.PreferenceManager;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobDefinition;
import com.platform.drm.wm.JobFilter;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.WMStandIn;

/**
 * The event monitor started as a caller starts it, one pass of its GuardDispatcher against the
 * stand-in, mail to a real SMTP server, then the event log that pass wrote.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventMonitorTest {

    /**
     * These fields are shared across the ordered tests; s_start is the time just before the pass
     * and serves as the lower bound for reading the records the pass wrote.
     */
    static GreenMail s_smtp;
    static Cluster s_cluster;
    static long s_start;
    static int s_port;

    @BeforeClass
    public static void firePass() throws Exception {
        // Asks the OS for a free port and closes the socket so GreenMail can bind to it;
        // mail.smtp.port tells the mail code where to connect.
        ServerSocket free = new ServerSocket(0);
        int smtpPort = free.getLocalPort();
        free.close();
        s_smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        s_smtp.start();
        System.setProperty("mail.smtp.port", String.valueOf(smtpPort));

        WMStandIn standIn = StandIn.start();
        s_port = standIn.getPort();
        Path envDir = Files.createTempDirectory("ga");
        Files.write(envDir.resolve("ga.conf"), ("GABD_HOST=localhost\nGABD_PORT=" + standIn.getPort()
            + "\nMAIL_SENDER=drm@localhost\nSMTP_SERVER=localhost\n").getBytes());
        System.setProperty("GA_ENVDIR", envDir.toString());
        StandIn.login("alice", "alice1");
        // The job is submitted to the first queue of the first cluster so that the pending count
        // checked by q-pend is above its threshold of 0.
        s_cluster = (Cluster) ClusterCollection.getInstance().getClusters().next();
        JobDefinition pending = new JobDefinition();
        pending.setAttribute(JobDefinition.JobCmdLine, "sleep 1");
        s_cluster.getQueues()[0].submitJob(pending);

        define(new QueueEventDefinition("q-pend", "jobs pending", "Warning", "NumPend", "", ">", "0",
            null, false, null, null, null, "normal"));
        define(host("h-load", "Critical", "r1m", ">", "3", "hostB"));
        define(host("h-state", "Information", "state", "=", "ok", "hostA"));
        define(host("h-jfr", "Warning", "jfr", ">=", "0.5", "hostA", "hostB"));
        // A threshold of 100 for h-idle is not expected to be crossed, so it is the one definition
        // that never fires.
        define(host("h-idle", "Critical", "r1m", ">", "100", "hostA"));
        EventMonitor.getInstance().setCluster(s_cluster);

        s_start = System.currentTimeMillis();
        new GuardDispatcher().run();
    }

    /**
     * Builds a host definition whose text is the id plus " text", with no firing pattern,
     * frequency, notification or command; define() adds the last two.
     */
    static HostEventDefinition host(String id, String severity, String metric, String op,
                                    String operand, String... hosts) {
        return new HostEventDefinition(id, id + " text", severity, metric, "", op, operand, null,
            false, null, null, null, new LinkedList(java.util.Arrays.asList(hosts)));
    }

    /**
     * Turns on mail to one address and a command that runs on the event's own node through the
     * $Node placeholder, then enables the definition and stores it under its id.
     */
    static void define(EventDefinition ed) throws Exception {
        ed.setNotification(new Notification(true, "ops@localhost"));
        ed.setCommand(new Command(true, "echo $Node", "$Node"));
        ed.setEnabled(true);
        EventControl.getInstance().add(ed.getId(), ed);
    }

    /**
     * These are preference values in the form the filter reads: "checked" turns the filter on, and
     * "[All]" matches every severity, type or source.
     */
    static EventFilterPreferences preferences(String severity, String type, String source) {
        EventFilterPreferences efp = new EventFilterPreferences();
        efp.setEnabled("checked");
        efp.setSeverity(severity);
        efp.setType(type);
        efp.setSource(source);
        return efp;
    }

    /**
     * Reduces records to "id@source" strings so a whole pass can be compared as one set.
     */
    static Set fired(LinkedList records) {
        Set fired = new HashSet();
        for (int i = 0; i < records.size(); i++) {
            EventLogRecord r = (EventLogRecord) records.get(i);
            fired.add(r.getId() + "@" + r.getSource());
        }
        return fired;
    }

    static Set set(String... values) {
        return new HashSet(java.util.Arrays.asList(values));
    }

    /** Whether this process holds the file open, as /proc/self/fd tells. */
    static boolean isOpen(String name) {
        // This depends on /proc/self/fd as Linux provides it, and a descriptor link that vanishes
        // during the loop is skipped.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < fds.length; i++) {
            try {
                if (Files.readSymbolicLink(fds[i].toPath()).toString().endsWith(name))
                    return true;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }

    @Test
    public void a_passFiresMailCommandsAndLogRecords() throws Exception {
        // Waits up to five seconds for four mails, one for each fired definition and none for
        // h-idle.
        assertTrue(s_smtp.waitForIncomingEmail(5000, 4));
        Set subjects = new HashSet();
        MimeMessage[] mails = s_smtp.getReceivedMessages();
        for (int i = 0; i < mails.length; i++) {
            subjects.add(mails[i].getSubject());
            assertEquals("ops@localhost", mails[i].getAllRecipients()[0].toString());
        }
        // Subjects combine severity and source, so the two Warning events stay distinct through
        // their sources, normal and hostB.
        assertEquals(set("Warning event from normal", "Critical event from hostB",
            "Information event from hostA", "Warning event from hostB"), subjects);

        // Each fired command is submitted as a job named event_ plus the id, with $Node replaced
        // by the source; for example, h-load runs echo hostB.
        String[][] commands = { { "q-pend", "normal" }, { "h-load", "hostB" },
            { "h-state", "hostA" }, { "h-jfr", "hostB" } };
        for (int i = 0; i < commands.length; i++) {
            JobFilter filter = new JobFilter();
            filter.addField("JobName", "event_" + commands[i][0]);
            Job[] jobs = s_cluster.getJobs(filter);
            assertEquals(1, jobs.length);
            assertEquals("echo " + commands[i][1], jobs[0].getAttribute("Command"));
        }

        // Records since s_start are only those of the pass, so the set must match the mails
        // exactly.
        LinkedList records = new EventLogReader().getRecords(s_start);
        assertEquals(set("q-pend@normal", "h-load@hostB", "h-state@hostA", "h-jfr@hostB"),
            fired(records));
        for (int i = 0; i < records.size(); i++) {
            EventLogRecord r = (EventLogRecord) records.get(i);
            if (r.getId().equals("h-load")) {
                assertEquals("Critical", r.getSeverity());
                assertEquals("Host", r.getType());
                assertEquals("h-load text", r.getText());
            } else if (r.getId().equals("q-pend")) {
                assertEquals("Queue", r.getType());
            }
        }
    }

    @Test
    public void b_logIsReadThroughFiltersAndSorted() throws Exception {
        EventLogReader reader = new EventLogReader();
        // The two-bound form takes the later time first: up to MAX_VALUE from s_start gives all
        // four records, and up to just before s_start gives none.
        assertEquals(4, reader.getRecords(Long.MAX_VALUE, s_start).size());
        assertEquals(0, reader.getRecords(s_start - 1, 0).size());

        assertEquals(set("h-load@hostB"),
            fired(reader.getRecords(new EventFilter(preferences("Critical", "[All]", "[All]")))));
        assertEquals(set("q-pend@normal"),
            fired(reader.getRecords(new EventFilter(preferences("[All]", "Queue", "[All]")))));
        assertEquals(set("h-state@hostA"),
            fired(reader.getRecords(new EventFilter(preferences("[All]", "Host", "hostA")))));
        EventFilterPreferences window = preferences("[All]", "[All]", "[All]");
        window.setTimeAfterEnabled("checked");
        // A year-after value of 99 puts the lower time bound past every record, so nothing passes.
        window.setYearAfter("99");
        assertEquals(0, reader.getRecords(new EventFilter(window)).size());
        EventFilterPreferences two = preferences("[All]", "[All]", "[All]");
        two.setMaxEvents("2");
        assertEquals(2, reader.getRecords(new EventFilter(two)).size());

        // nothing stored yet: the filter's defaults give every record, newest first
        LinkedList unfiltered = reader.getRecords(new EventFilter());
        // A null preference object behaves like a filter with nothing stored and yields all four
        // records.
        assertEquals(4, unfiltered.size());
        assertEquals(4, reader.getRecords(new EventFilter(null)).size());
        // Times strictly decrease, so no two records share a timestamp; the removal below depends
        // on this.
        for (int i = 1; i < unfiltered.size(); i++) {
            assertTrue(((EventLogRecord) unfiltered.get(i - 1)).getDateTime()
                > ((EventLogRecord) unfiltered.get(i)).getDateTime());
        }

        // Once preferences are stored, the no-argument filter applies them, and Warning host
        // events leave only h-jfr.
        PreferenceManager.getInstance().setPreferenceData("EventFilterPreferences",
            preferences("Warning", "Host", "[All]"));
        LinkedList warnings = reader.getRecords(new EventFilter());
        assertEquals(set("h-jfr@hostB"), fired(warnings));

        LinkedList all = reader.getRecords(s_start);
        // Sorting by source ascending puts hostA first and the queue source normal last.
        LinkedList up = new EventSorter(all).sort("source", EventSorter.ASCENDING);
        assertEquals("hostA", ((EventLogRecord) up.getFirst()).getSource());
        assertEquals("normal", ((EventLogRecord) up.getLast()).getSource());
        // Descending severity puts Critical first and Information last, which is not the
        // alphabetical order of those words.
        LinkedList down = new EventSorter(all).sort("severity", EventSorter.DESCENDING);
        assertEquals("Critical", ((EventLogRecord) down.getFirst()).getSeverity());
        assertEquals("Information", ((EventLogRecord) down.getLast()).getSeverity());

        LinkedList list = EventControl.getInstance().getEventList("Host");
        // Host statuses sort by name, giving h-idle first and h-state last among the host ids
        // defined in setup.
        LinkedList byName = new EventStatusSorter(list).sort("name", EventStatusSorter.ASCENDING);
        assertEquals("h-idle", ((EventStatus) byName.getFirst()).getName());
        assertEquals("h-state", ((EventStatus) byName.getLast()).getName());
        byName = new EventStatusSorter(list).sort("name", EventStatusSorter.DESCENDING);
        assertEquals("h-state", ((EventStatus) byName.getFirst()).getName());
    }

    @Test
    public void c_removedRecordIsNoLongerRead() throws Exception {
        EventLogReader reader = new EventLogReader();
        LinkedList records = reader.getRecords(s_start);
        EventLogRecord removed = null;
        for (int i = 0; i < records.size(); i++)
            if (((EventLogRecord) records.get(i)).getId().equals("h-state"))
                removed = (EventLogRecord) records.get(i);
        LinkedList states = new LinkedList();
        // Marks the h-state record removed through its timestamp, which the strictly rising times
        // make unique.
        states.add(new EventStateRecord(removed.getDateTime(), EventStateRecord.REMOVED));
        assertTrue(new EventStateManager().addEventStates(states));

        assertEquals(set("q-pend@normal", "h-load@hostB", "h-jfr@hostB"),
            fired(reader.getRecords(s_start)));
        assertEquals(3, reader.getRecords(new EventFilter(preferences("[All]", "[All]", "[All]"))).size());
        // The state file must be closed once reading is done, as checked through /proc.
        assertFalse("state file left open", isOpen("eventstate_1.dat"));
    }

    @Test
    public void d_recordsAppendedAtOnceGetRisingTimes() throws Exception {
        EventDefinition ed = host("h-many", "Information", "r1m", ">", "0", "hostA");
        long last = 0;
        // In twenty quick appends, each record's time after append must exceed the previous one,
        // so the time stays a unique key even for records written at once.
        for (int i = 0; i < 20; i++) {
            EventLogRecord record = new EventLogRecord("hostA", 0, ed);
            EventLogWriter.getInstance().append(record);
            assertTrue(record.getDateTime() > last);
            last = record.getDateTime();
        }

        // A non-ASCII id, source and text must come back unchanged from the log.
        EventLogRecord record = new EventLogRecord("h\u00f4te", 0,
            host("\u00e9t\u00e9", "Information", "r1m", ">", "0", "h\u00f4te"));
        EventLogWriter.getInstance().append(record);
        // Reading from the record's own time returns that record first.
        EventLogRecord back = (EventLogRecord) new EventLogReader().getRecords(record.getDateTime()).getFirst();
        assertEquals("\u00e9t\u00e9", back.getId());
        assertEquals("h\u00f4te", back.getSource());
        assertEquals("\u00e9t\u00e9 text", back.getText());
    }

    @Test
    public void e_failRateHostsAreReadPastWhitespaceAndEmptyItems() throws Exception {
        // A hand-made response whose host list holds whitespace and an empty item between the two
        // names; parsing must yield exactly hostA and hostB.
        StandIn.Answer answer = new StandIn.Answer("200 OK", "<WM_ListHostExitedJobsResponse>"
            + "<pollTime>now</pollTime><hostList>\n <item>hostA</item>\n <item/>\n <item>hostB</item>\n"
            + "</hostList></WM_ListHostExitedJobsResponse>");
        ContactInfoManager.init("localhost", answer.getPort(), 10);
        try {
            LinkedList hosts = new LinkedList(java.util.Arrays.asList("hostA", "hostB"));
            assertEquals(hosts, StatisticsService.queryJobFailRate(hosts, ">=", "0.5"));
        } finally {
            ContactInfoManager.init("localhost", s_port, 10);
            answer.close();
        }
    }
}
