package com.platform.drm.em;

import com.platform.drm.util.Debug;

/**
 * EventLogLock is a single shared lock for the event log.
 *
 */
public class EventLogLock {

        // lock operation
        static final int READ_LOCK = 1;
        static final int WRITE_LOCK = 2;
        static final int PURGE_LOCK = 3;

        private static EventLogLock s_this = null;

        private boolean m_locked = false;
        private int m_readLockCount = 0;
        private int m_writeLockCount = 0;

        public static synchronized EventLogLock getInstance() {
                if (s_this == null) {
                        s_this = new EventLogLock();
                }
                return s_this;
        }

        /**
         * Takes the lock, waiting for it if blocking is set.
         *
         * @param blocking
         * @return true if the lock was taken
         */
        public synchronized boolean lock(boolean blocking) {

                // A single owner with no re-entry: a holder calling lock again waits, or gets
                // false when not blocking.
                if (m_locked == false) {
                        m_locked = true;
                        return true;
                }

                if (blocking) {
                        try {
                                // wait releases the monitor until unlock's notify wakes one
                                // waiter, who waits again if another thread took the lock first.
                                while (m_locked)
                                        wait();
                        } catch (Exception e) {
                                Debug.print(this, "lock", e);
                                // An interrupted wait returns without the lock.
                                return false;
                        }
                        m_locked = true;
                        return true;
                }

                // not blocking and locked
                return false;
        }

        public synchronized void unlock() {
                // Clears the lock whoever calls it; there is no owner check.
                m_locked = false;
                notify();
        }
}
