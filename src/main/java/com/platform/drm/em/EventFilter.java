package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;
import com.platform.drm.util.PreferenceManager;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * <code>EventFilter</code> decides which event log records are shown.
 */
public class EventFilter implements EventConstants {

    private EventFilterPreferences m_preferences = null;
    private int m_count;
    private int m_maxEvent;
    private LinkedList m_sourceList;
    private int m_severityCode;
    private String m_type;
    private long m_timeBefore;
    private long m_timeAfter;

    /**
     * Constructs a filter from the EventFilterPreferences.
     * @param efp
     */
    public EventFilter(EventFilterPreferences efp) {
        m_preferences = efp;

        init();
    }

    /**
     * Constructs a filter.
     * This uses the EventFilterPreferences loaded through the PreferenceManager.
     */
    public EventFilter() {
        m_preferences = load();
        init();
    }

    /**
     * Returns EventFilterPreferences.
     *
     * @return EventFilterPreferences.
     */
    EventFilterPreferences getPreferences() {
        return m_preferences;
    }

    /**
     * Applies a filter to the given EventLogRecord to check
     * if it matches or not.
     *
     * @param record  EventLogRecord to check
     * @return  -1 :[max] has reached both filter off and on
     *           1 :[max] has not reached but it matched filter on
     *           0 :[max] has not reached but it missmached filter on
     *
     * @exception DRMException
     */
    public int filter(EventLogRecord record)
        throws DRMException {

        // While the filter is off, every record is accepted up to a fixed 100, whatever the
        // max-events preference says.
        if (!isEnabled()) {
                //
                // Filter is off
                //
            if (m_count == 100) {
                return -1;
            } else {
                m_count++;
                return 1;
            }
        }
        //
        // From here, filter is on.
        //
        if (isMaxEventsReached()) {
            return -1;
        }

        // All four tests must pass. Evaluation stops at the first failure, so later record getters
        // may not be called.
        if (isSeverityMatched(record.getSeverityCode())
            && isTimeInRange(record.getDateTime())
            && isTypeMatched(record.getType())
            && isSourceRequested(record.getSource())) {

            m_count++;
            return 1;
        }
        return 0;
    }

    /**
     * Sets preferences.
     *
     * @param efp
     */
    void setPreferences(EventFilterPreferences efp) {
        // Only stores the preferences; the cached limits read in init stay unchanged until a new
        // filter is built.
        m_preferences = efp;
    }

    // Returns if filter is enable now or not.
    boolean isEnabled() {
        // Only the exact string "checked" counts as on; the default "false" means off. Without
        // preferences the filter is on, with the defaults that init set.
        return m_preferences == null || m_preferences.getEnabled().equals("checked");
    }


    // Returns if number of events captured by the filter has reached to
    // max events.
    boolean isMaxEventsReached() {
        // m_count grows by one at a time, so this equality stops at the limit. A negative limit is
        // never reached, and 0 is reached at once.
        return m_count == m_maxEvent;
    }

    // Returns the time in milliseconds which filter is set.
    // If the checkbox for "before" is unselected,
    // it returns Long.MAX_VALUE.
    private long getTimeBefore() {
        if (!m_preferences.getTimeBeforeEnabled().equals("checked")) {
            // No upper bound when unchecked.
            return Long.MAX_VALUE;
        }
        String sYear = m_preferences.getYearBefore();
        String sMonth = m_preferences.getMonthBefore();
        String sDay = m_preferences.getDayBefore();
        String sHour = m_preferences.getHourBefore();
        String sMinute = m_preferences.getMinuteBefore();

        return convert(sYear, sMonth, sDay, sHour, sMinute);
    }

    // Returns the time in milliseconds which filter is set.
    // If the checkbox for "after" is unselected,
    // it returns 0 (year 1970).
    private long getTimeAfter() {
        if (!m_preferences.getTimeAfterEnabled().equals("checked")) {
            // Unchecked gives epoch 0, unlike the Long.MIN_VALUE that init uses when there are no
            // preferences.
            return 0;
        }
        String sYear = m_preferences.getYearAfter();
        String sMonth = m_preferences.getMonthAfter();
        String sDay = m_preferences.getDayAfter();
        String sHour = m_preferences.getHourAfter();
        String sMinute = m_preferences.getMinuteAfter();

        return convert(sYear, sMonth, sDay, sHour, sMinute);
    }

    private long convert(
        String sYear,
        String sMon,
        String sDay,
        String sHour,
        String sMin) {

        // Years are stored as an offset from 2000 ("5" gives 2005). A missing month gives January,
        // because calendar months are 0-based ("3" gives index 2, March). A missing day gives 0,
        // which the lenient calendar rolls back. With every field empty, the result is 31 December
        // 2001 at 00:00 local time.
        int year = toInt(sYear, 2) + 2000;
        int mon = toInt(sMon, 1) - 1;
        int day = toInt(sDay, 0);
        int hour = toInt(sHour, 0);
        int min = toInt(sMin, 0);

        GregorianCalendar calendar = new GregorianCalendar(year, mon, day, hour, min);
        Date date = calendar.getTime();

        return date.getTime();
    }

    private int toInt(String s, int defaultValue) {
        int outValue;

        try {
            // Empty, null or non-numeric text all fall back to the default.
            outValue = Integer.parseInt(s);
        } catch (Exception e) {
            outValue = defaultValue;
        }

        return outValue;
    }

    int getMaxEvents() {
        // Empty, unparsable or null (through the caught exception) all give 100.
        int outN = 100; //default

        try {
            String sN = m_preferences.getMaxEvents();
            if (sN.equals("")) {
                outN = 100; //default;
            } else {
                outN = Integer.parseInt(m_preferences.getMaxEvents());
            }
        } catch (Exception e) {
            outN = 100; //default
        }

        return outN;
    }

    private int getSeverityCode() {
        String severity = m_preferences.getSeverity();
        // The index into SEVERITIES is the severity code. An unknown name maps to the last index.
        for (int n = 0; n < EventLogRecord.SEVERITIES.length; n++) {
            if (severity.equals(EventLogRecord.SEVERITIES[n])) {
                return n;
            }
        }

        // default
        return EventLogRecord.SEVERITIES.length-1;
    }

    private boolean isTimeInRange(long inTm) {
        // Both bounds are inclusive.
        return ((m_timeBefore >= inTm) && (m_timeAfter <= inTm));
    }

    private boolean isSeverityMatched(int inCode) {
        // The second-to-last SEVERITIES entry stands for every severity.
        int codeAll = EventLogRecord.SEVERITIES.length - 2;
        return
            (m_severityCode == codeAll)
            || (m_severityCode == inCode);
    }

    private boolean isTypeMatched(String inType) {
        return m_type.equals("[All]")
            || m_type.equals(inType);
    }

    private boolean isSourceRequested(String source) {
        // "[All]" anywhere in the list matches every source. An empty source string gives an empty
        // list, so no record matches.
        if (m_sourceList.contains("[All]")) {
            return true;
        } else {
            return m_sourceList.contains(source);
        }
    }

    // Loads preferences through the PreferenceManager.
    // If loading fails, returns EventFilterPreferences
    // with the default values.
    private EventFilterPreferences load() {
        try {
            PreferenceManager pm = PreferenceManager.getInstance();
            return (EventFilterPreferences)
                pm.getPreferenceData("EventFilterPreferences");
        } catch (DRMException e) {
            Debug.print(this, "load", e);
            // Falls back to defaults only on DRMException. A null result takes the null branch in
            // init.
            return new EventFilterPreferences();
        }
    }

    // Saves preferences through the PreferenceManager.
    private void save() {
        EventFilterPreferences efp = m_preferences;
        try {
            PreferenceManager pm = PreferenceManager.getInstance();
            pm.setPreferenceData("EventFilterPreferences", efp);
        } catch (DRMException e) {
            Debug.print(this, "save", e);
        }
    }

    // Initilizes member variables.
    private void init() {
        if (m_preferences == null) {
            System.err.println("***** EventFilter:preferences is NULL");

            // set default valeus
            m_maxEvent = 100; //default
            m_sourceList = new LinkedList();
            m_sourceList.add("[All]");
            m_severityCode = 3;
            m_type = "[All]";
            m_timeBefore  = Long.MAX_VALUE;
            // Long.MIN_VALUE here, so the lower bound is fully open, unlike getTimeAfter's 0.
            m_timeAfter = Long.MIN_VALUE;
            m_count = 0;
        } else {
            // set values from the preferences
            m_maxEvent = getMaxEvents();
            m_sourceList = m_preferences.splitSource();
            m_severityCode = getSeverityCode();
            m_type = m_preferences.getType();
            m_timeBefore = getTimeBefore();
            m_timeAfter = getTimeAfter();
            // The count starts over each time init runs.
            m_count = 0;
        }
    }

    public void display() {
        System.err.println("*** EventFilter.display ***");
        System.err.println("    m_count = " + m_count);
        System.err.println("    m_maxEvent = " + m_maxEvent);
        System.err.println("    m_sourceList[0] = " + (String)m_sourceList.get(0));
        System.err.println("    m_severityCode = " + m_severityCode);
        System.err.println("    m_type = " + m_type);
        System.err.println("    m_timeBefore = " + m_timeBefore);
        System.err.println("    m_timeAfter = " + m_timeAfter);
    }
}
