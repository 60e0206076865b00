/*
 * Drives RuleEngine directly with polled values stamped some minutes ahead of now. Firings are
 * counted by the records each one appends to the event log in a fresh temporary GA_ENVDIR. Every
 * definition fires when r1m exceeds 1, so a value of 5 meets the condition and 0 clears it.
 */
package com.platform.drm.em;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RuleEngine's firing rules, each firing counted by the record it appends to the event log.
 */
public class EventRulesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("GA_ENVDIR", Files.createTempDirectory("ga").toString());
        EventControl.getInstance();
    }

    /**
     * Counts every record since time 0 with the given id; each engine uses its own id, so counts
     * from different engines do not mix.
     */
    static int fired(String id) throws Exception {
        LinkedList records = new EventLogReader().getRecords(0);
        int n = 0;
        for (int i = 0; i < records.size(); i++)
            if (((EventLogRecord) records.get(i)).getId().equals(id))
                n++;
        return n;
    }

    /**
     * Builds a host definition for hostA with condition r1m > 1, the given firing pattern and
     * frequency, and no notification or command.
     */
    static RuleEngine engine(String id, FiringPattern fp, FiringFrequency ff) {
        return new RuleEngine("hostA", new HostEventDefinition(id, "text", "Warning", "r1m", "", ">",
            "1", fp, false, ff, null, null, new LinkedList()));
    }

    /**
     * Sets the value with a timestamp the given number of minutes ahead, then runs one evaluation.
     */
    static void poll(RuleEngine re, double value, long minutes) {
        re.setPolledValue(new Double(value), new Date(System.currentTimeMillis() + minutes * 60000L));
        re.run();
    }

    @Test
    public void patternFrequencyAndFireOnce() throws Exception {
        RuleEngine pattern = engine("pattern", new FiringPattern(true, "2"), null);
        // A two-minute pattern needs the condition to hold at 0, 1 and 2 minutes, so it fires only
        // at the third poll.
        poll(pattern, 5, 0);
        poll(pattern, 5, 1);
        assertEquals(0, fired("pattern"));
        poll(pattern, 5, 2);
        assertEquals(1, fired("pattern"));
        poll(pattern, 0, 3);
        poll(pattern, 5, 4);
        poll(pattern, 5, 5);
        assertEquals("the pattern starts over when the condition clears", 1, fired("pattern"));

        RuleEngine once = engine("once", null, null);
        poll(once, 5, 0);
        poll(once, 5, 1);
        assertEquals(1, fired("once"));
        poll(once, 0, 2);
        poll(once, 5, 3);
        assertEquals("fires again once the condition has cleared", 2, fired("once"));

        // An interval of 0 fires on every poll that meets the condition, while an interval of 60
        // blocks a second firing one minute later.
        RuleEngine every = engine("every", null, new FiringFrequency(true, "0"));
        poll(every, 5, 0);
        poll(every, 5, 1);
        assertEquals(2, fired("every"));
        RuleEngine hourly = engine("hourly", null, new FiringFrequency(true, "60"));
        poll(hourly, 5, 0);
        poll(hourly, 5, 1);
        assertEquals("not again within the interval", 1, fired("hourly"));
    }
}
