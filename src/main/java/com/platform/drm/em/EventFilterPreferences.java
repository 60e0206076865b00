/*
 * Holds the event filter settings, each kept as a String. EventFilter treats a flag as on only
 * when its value is "checked", so the "false" defaults mean off. The date parts default to empty,
 * and EventFilter swaps unparseable parts for fixed values. Sources are kept as one ';'-joined
 * string that mergeSource writes and splitSource turns back into a list.
 */
package com.platform.drm.em;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * <code>EventFilterPreferences</code> holds the settings of the event filter.
 *
 */
public class EventFilterPreferences {
    /**
     * Any value other than "checked", including this default, leaves the filter off in
     * EventFilter.
     */
    private String m_enabled = "false";
    /**
     * Kept as text; EventFilter uses 100 when the value is empty or not a number.
     */
    private String m_maxEvents = "100";

    /**
     * When this is not "checked", EventFilter uses Long.MAX_VALUE as the upper time bound, and the
     * date parts below are ignored.
     */
    private String m_timeBeforeEnabled = "false";
    /**
     * EventFilter reads the year as an offset from 2000 and the month as 1-based; empty parts
     * become year 2002, January, and day, hour and minute 0.
     */
    private String m_yearBefore = "";
    private String m_monthBefore = "";
    private String m_dayBefore = "";
    private String m_hourBefore = "";
    private String m_minuteBefore = "";

    /**
     * The same rule holds for the lower bound, which becomes 0 when this is not "checked".
     */
    private String m_timeAfterEnabled = "false";
    private String m_yearAfter = "";
    private String m_monthAfter = "";
    private String m_dayAfter = "";
    private String m_hourAfter = "";
    private String m_minuteAfter = "";

    /**
     * EventFilter looks this name up in EventLogRecord.SEVERITIES; a name it cannot find maps to
     * the last index.
     */
    private String m_severity = "[All]";
    /**
     * EventFilter compares the record type exactly, and "[All]" matches every type.
     */
    private String m_type = "Host";  //by default
    /**
     * Left empty, splitSource gives an empty list, and an enabled EventFilter then rejects every
     * record on its source check.
     */
    private String m_source = "";

    public String getEnabled() {
        return m_enabled;
    }

    public void setEnabled(String b) {
        m_enabled = b;
    }

    public String getMaxEvents() {
        return m_maxEvents;
    }

    public void setMaxEvents(String n) {
        m_maxEvents = n;
    }

    public String getTimeBeforeEnabled() {
        return m_timeBeforeEnabled;
    }

    public void setTimeBeforeEnabled(String b) {
        m_timeBeforeEnabled = b;
    }

    public String getYearBefore() {
        return m_yearBefore;
    }

    public void setYearBefore(String tm) {
        m_yearBefore = tm;
    }

    public String getMonthBefore() {
        return m_monthBefore;
    }

    public void setMonthBefore(String tm) {
        m_monthBefore = tm;
    }

    public String getDayBefore() {
        return m_dayBefore;
    }

    public void setDayBefore(String tm) {
        m_dayBefore = tm;
    }

    public String getHourBefore() {
        return m_hourBefore;
    }

    public void setHourBefore(String tm) {
        m_hourBefore = tm;
    }

    public String getMinuteBefore() {
        return m_minuteBefore;
    }

    public void setMinuteBefore(String tm) {
        m_minuteBefore = tm;
    }

    public String getTimeAfterEnabled() {
        return m_timeAfterEnabled;
    }

    public void setTimeAfterEnabled(String b) {
        m_timeAfterEnabled = b;
    }

    public String getYearAfter() {
        return m_yearAfter;
    }

    public void setYearAfter(String tm) {
        m_yearAfter = tm;
    }

    public String getMonthAfter() {
        return m_monthAfter;
    }

    public void setMonthAfter(String tm) {
        m_monthAfter = tm;
    }

    public String getDayAfter() {
        return m_dayAfter;
    }

    public void setDayAfter(String tm) {
        m_dayAfter = tm;
    }

    public String getHourAfter() {
        return m_hourAfter;
    }

    public void setHourAfter(String tm) {
        m_hourAfter = tm;
    }

    public String getMinuteAfter() {
        return m_minuteAfter;
    }

    public void setMinuteAfter(String tm) {
        m_minuteAfter = tm;
    }

    public String getSeverity() {
        return m_severity;
    }

    public void setSeverity(String severity) {
        m_severity = severity;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getSource() {
        return m_source;
    }

    public void setSource(String source) {
        m_source = source;
    }

    /**
     * Merges String array into a String.
     *
     * @param hosts
     */
    public void mergeSource(String[] hosts) {
        m_source = "";
        for (int hn = 0; hn < hosts.length; hn++) {
            if (hn != 0) {
                m_source += ";";
            }
            m_source += hosts[hn];
        }
    }

    /**
     * Splits hosts separated by ; and returns them as a LinkedList.
     * @return
     */
    public LinkedList splitSource() {
        // StringTokenizer skips empty tokens, so "a;;b;" gives [a, b] and "" gives an empty list;
        // each call builds a new list.
        StringTokenizer stk = new StringTokenizer(m_source, ";");
        LinkedList sourceList = new LinkedList();

        while (stk.hasMoreTokens()) {
            String host = stk.nextToken();
            sourceList.add(host);
        }
        return sourceList;
    }

    public void display() {
        System.err.println("*** ENTER EventFilterPreferences.display ***");
        System.err.println("*** enabled=" + getEnabled());
        System.err.println("*** beforeMonth=" + getMonthBefore());
        System.err.println("*** maxEvents=" + getMaxEvents());
        System.err.println("*** EXIT EventFilterPreferences.display ***");
    }
}
