/*
 * Shared vocabulary for the event monitor: XML element names used when reading and writing event
 * documents, operation codes for DOM updates, and fixed string values for flags, states,
 * severities and comparison operators.
 */
package com.platform.drm.em;

public interface EventConstants
{
    /**
     * Element tag names; Command and the document classes match child nodes against these exactly,
     * so changing a value changes the XML format and previously saved files would no longer match.
     */
    public static final String COMMAND = "Command";
    public static final String ENABLED = "Enabled";
    public static final String EVENT = "Event";
    public static final String EVENT_TEXT = "EventText";
    public static final String EVENT_DEFINITION = "EventDefinition";
    public static final String EVENTLIST = "EventList";
    public static final String FIRING_FREQUENCY = "FiringFrequency";
    public static final String FREQUENCY = "Frequency";
    public static final String FIRING_PATTERN = "FiringPattern";
    public static final String GROUP = "Group";
    public static final String HOST = "Host";
    public static final String HOST_EVENT_DEFINITION = "HostEventDefinition";
    public static final String HOSTS = "Hosts";
    public static final String ID = "Id";
    public static final String JOB = "Job";
    public static final String JOB_EVENT_DEFINITION = "JobEventDefinition";
    public static final String INTERVAL = "Interval";
    public static final String MAIL = "Mail";
    public static final String METRIC = "Metric";
    public static final String METRIC_DESCRIPTION = "MetricDescription";
    public static final String MINUTES = "Minutes";
    public static final String NAME = "Name";
    public static final String NOTIFICATION = "Notification";
    public static final String NOTIFY_CLUSTERWARE = "NotifyClusterware";
    public static final String OPERATOR = "Operator";
    public static final String OPERAND = "Operand";
    public static final String PAGER = "Pager";
    public static final String PATTERN = "Pattern";
    public static final String QUEUE = "Queue";
    public static final String QUEUE_EVENT_DEFINITION = "QueueEventDefinition";
    public static final String SEVERITY = "Severity";
    public static final String SOURCE = "Source";
    public static final String STATUS = "Status";
    public static final String TARGET = "Target";
    public static final String THROUGHPUT = "Throughput";
    public static final String TYPE = "Type";
    public static final String VALUE = "Value";
    /**
     * State strings that EventControl records for an event, chosen from its enabled flag.
     */
    public static final String ON = "On";
    public static final String OFF = "Off";

    /**
     * Operation codes for DefaultDocument.updateDocument: ADD appends, DELETE removes, and any
     * other value, UPDATE included, removes the old child and appends the new one.
     */
    public static final int ADD = 1;
    public static final int DELETE = 2;
    public static final int UPDATE = 3;
    public static final String DEFAULT = "default";
    /**
     * Flag text written to <Enabled> and <NotifyClusterware>; Command reads back only the exact
     * string true as enabled.
     */
    public static final String FALSE = "false";
    public static final String PERIODICAL = "periodical";
    public static final String SUSTAINED = "sustained";
    public static final String TRUE = "true";
    public static final String CHECKED = "checked";

    public static final String LIST_SEPARATOR = ";";
    public static final String INFORMATION = "Information";
    public static final String WARNING = "Warning";
    public static final String CRITICAL = "Critical";

    public static final String ALL = "[All]";

    /**
     * Comparison operators held as their literal symbol strings.
     */
    public static final String GT = ">";
    public static final String GE = ">=";
    public static final String LT = "<";
    public static final String LE = "<=";
    public static final String EQ = "=";
    public static final String NEQ = "!=";

}
