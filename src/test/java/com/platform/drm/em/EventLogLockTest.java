package com.platform.drm.em;

import static org.junit.Assert.*;

import com.platform.drm.DRMException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The one lock of the event log, and the writer that takes it for each record.
 */
public class EventLogLockTest {

    @Test(timeout = 10000)
    public void lockTakenBetweenUnlockAndTheWaitersTurnKeepsTheWaiterWaiting() throws Exception {
        final EventLogLock lock = EventLogLock.getInstance();
        assertTrue(lock.lock(false));
        final boolean[] taken = new boolean[1];
        Thread waiter = new Thread() {
            public void run() {
                taken[0] = lock.lock(true);
            }
        };
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        // a third caller takes the lock before the waiter, woken by the unlock, can run
        synchronized (lock) {
            lock.unlock();
            assertTrue(lock.lock(false));
        }
        waiter.join(500);
        assertTrue("two holders of the lock", waiter.isAlive());
        lock.unlock();
        waiter.join();
        assertTrue(taken[0]);
        lock.unlock();
    }

    @Test(timeout = 10000)
    public void appendThatCannotOpenTheLogReleasesTheLock() throws Exception {
        File envDir = Files.createTempDirectory("ga").toFile();
        System.setProperty("GA_ENVDIR", envDir.getPath());
        File log = new File(envDir, "eventmonitor/eventlog_1.dat");
        // a directory where the log file should be: it cannot be opened
        assertTrue(log.mkdirs());
        HostEventDefinition ed = new HostEventDefinition("h1", "text", "Warning", "r1m", "", ">",
            "1", null, false, null, null, null, new java.util.LinkedList());
        try {
            EventLogWriter.getInstance().append(new EventLogRecord("hostA", 0, ed));
            fail("appended to a directory");
        } catch (DRMException e) {
            assertEquals(6080, e.getCode());
        }
        assertTrue(log.delete());
        assertTrue(EventLogWriter.getInstance().append(new EventLogRecord("hostA", 0, ed)));
        assertTrue(log.isFile());
    }
}
