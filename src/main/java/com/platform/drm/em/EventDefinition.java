/*
 * Holds one event definition: text fields, a severity, a metric, and a condition made of an
 * operator and an operand, plus nested firing, notification and command settings. The element
 * constructor reads the direct child nodes by tag name and stores each value through its setter.
 * isConditionCompatible first needs equal metrics, then compares state conditions as exact strings
 * and all other metrics as numeric thresholds. String getters return "" for an unset field, so the
 * comparisons work on definitions built with the no-argument constructor.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class EventDefinition
 */
public abstract class EventDefinition
    implements EventConstants {

    private String m_id;
    private String m_eventText;
    private String m_severity;
    private String m_metric;
    private String m_metricDescription;

    //
    // condition
    //
    private String m_op;
    /**
     * Operator text such as ">" or "<=", and the operand kept as text; the operand is parsed to a
     * double only when threshold conditions are compared.
     */
    private String m_operand;

    private FiringPattern m_firingPattern;
    /**
     * True only when the NotifyClusterware element text is exactly "true".
     */
    private boolean m_notifyClusterware;
    private FiringFrequency m_firingFrequency;
    private Notification m_notification;
    private Command m_command;
    private boolean m_enabled;

    /**
     * Leaves every field null or false; string getters then return "" and the nested setting
     * getters return null.
     */
    protected EventDefinition() {
    }

    /**
     * Checks whether the given definition has a condition compatible
     * with this one.
     *
     * @param inEd
     *
     * @return
     *
     */
    public boolean isConditionCompatible(EventDefinition inEd) {
        // inEd must not be null; getMetric never returns null, so two definitions with no metric
        // count as equal here and go on to the condition check.
        String inMetric = inEd.getMetric();

        //
        // checking metric
        //
        if (!inMetric.equals(getMetric())) {
            return false;
        }

        //
        // checking condition
        //
        if (inMetric.equals("state")) {
            // The "state" metric is compared by exact operator and operand text, with no numeric
            // parsing.
            return isStateCompatible(inEd);
        } else {
            return isThresholdCompatible(inEd);
        }
    }

    /**
     * Compatible only when both operator and operand strings are equal; an unset value counts as
     * "" on both sides.
     */
    private boolean isStateCompatible(EventDefinition inEd) {
        String op = getOp();
        String operand = getOperand();

        String inOp = inEd.getOp();
        String inOperand = inEd.getOperand();

        return (op.equals(inOp) && operand.equals(inOperand));
    }

    /**
     * The check is one-way, from this definition toward inEd. For "> 90", an incoming "> 80"
     * passes because 80 <= 90, while "> 95" and ">= 80" fail, and an incoming "!=" passes whatever
     * its operand.
     */
    private boolean isThresholdCompatible(EventDefinition inEd) {
        String op = getOp();
        String inOp = inEd.getOp();
        double operand = 0;
        double inOperand = 0;

        // If either operand is missing or not a number, the result is false and getOperandDouble's
        // DRMException is not passed on.
        try {
            operand = getOperandDouble();
            inOperand = inEd.getOperandDouble();
        } catch (Exception e) {
            return false;
        }

        if (op.equals(">")) {
            return (inOp.equals("!=")
                    || (inOp.equals(">") && inOperand <= operand));
        } else if (op.equals(">=")) {
            return (inOp.equals(">=") && inOperand <= operand);
        } else if (op.equals("<")) {
            return (inOp.equals("!=")
                    || (inOp.equals("<") && inOperand >= operand));
        } else if (op.equals("<=")) {
            return (inOp.equals("<=") && inOperand >= operand);
        } else {
            // Any other operator, including "!=" or "", needs the same operator and an equal
            // number, so operands "90" and "90.0" count as equal.
            return (inOp.equals(op) && (inOperand == operand));
        }
    }

    /**
     * Each String getter in this class returns "" rather than null for an unset field.
     */
    public String getId() {
        return (m_id == null) ? "" : m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getEventText() {
        return (m_eventText == null) ? "" : m_eventText;
    }

    public void setEventText(String eventText) {
        m_eventText = eventText;
    }

    public String getSeverity() {
        return (m_severity == null) ? "" : m_severity;
    }

    public void setSeverity(String severity) {
        m_severity = severity;
    }

    public String getMetric() {
        return (m_metric == null) ? "" : m_metric;
    }

    public void setMetric(String metric) {
        m_metric = metric;
    }

    public String getMetricDescription() {
        return (m_metricDescription == null) ? "" : m_metricDescription;
    }

    public void setMetricDescription(String metricDescription) {
        m_metricDescription = metricDescription;
    }

    public String getOp() {
        return (m_op == null) ? "" : m_op;
    }

    public void setOp(String op) {
        m_op = op;
    }

    /**
     * Parses the raw field, not getOperand(), so an unset operand fails the same way as text like
     * "abc": it is logged and raised as DRMException 6010.
     */
    public double getOperandDouble()
        throws DRMException {

        double outValue = 0;

        try {
            outValue = Double.parseDouble(m_operand);
        } catch (Exception e) {
            Debug.print(this, "getOperandDouble", e);
            throw new DRMException(6010,
                                   "Invalid value for condition");
        }

        return outValue;
    }

    public String getOperand() {
        return (m_operand == null) ? "" : m_operand;
    }

    public void setOperand(String operand) {
        m_operand = operand;
    }

    public FiringPattern getFiringPattern() {
        return m_firingPattern;
    }

    public void setFiringPattern(FiringPattern firingPattern) {
        m_firingPattern = firingPattern;
    }

    public boolean getNotifyClusterware() {
        return m_notifyClusterware;
    }

    public void setNotifyClusterware(boolean nc) {
        m_notifyClusterware = nc;
    }

    public FiringFrequency getFiringFrequency() {
        return m_firingFrequency;
    }

    public void setFiringFrequency(FiringFrequency firingFrequency) {
        m_firingFrequency = firingFrequency;
    }

    public Notification getNotification() {
        return m_notification;
    }

    public void setNotification(Notification notification) {
        m_notification = notification;
    }

    public Command getCommand() {
        return m_command;
    }

    public void setCommand(Command command) {
        m_command = command;
    }

    public void setEnabled(boolean b) {
        m_enabled = b;
    }

    public boolean getEnabled() {
        return m_enabled;
    }

    /**
     * Builds a definition from the child nodes of the given element.
     *
     * @param element
     *
     */
    protected EventDefinition(Element element)
        throws DRMException {

        // Only direct children are read, and a repeated tag overwrites the earlier value, so the
        // last one wins. Text and whitespace nodes match no tag and are skipped.
        String tmp = null;

        try {
            NodeList children = element.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeName().equals("Id")) {
                    tmp = DefaultDocument.getElementText(node);
                    setId(tmp);
                } else if (node.getNodeName().equals("EventText")) {
                    tmp = DefaultDocument.getElementText(node);
                    setEventText(tmp);
                } else if (node.getNodeName().equals("Severity")) {
                    tmp = DefaultDocument.getElementText(node);
                    setSeverity(tmp);
                } else if (node.getNodeName().equals("Metric")) {
                    tmp = DefaultDocument.getElementText(node);
                    setMetric(tmp);
                } else if (node.getNodeName().equals("MetricDescription")) {
                    tmp = DefaultDocument.getElementText(node);
                    setMetricDescription(tmp);
                } else if (node.getNodeName().equals("Operator")) {
                    tmp = DefaultDocument.getElementText(node);
                    setOp(tmp);
                } else if (node.getNodeName().equals("Operand")) {
                    tmp = DefaultDocument.getElementText(node);
                    setOperand(tmp);
                } else if (node.getNodeName().equals("FiringPattern")) {
                    // A node whose name matched is an element node, so this cast matches the
                    // node's type; the nested constructor parses that subtree.
                    FiringPattern fp = new FiringPattern((Element)node);
                    setFiringPattern(fp);
                } else if (node.getNodeName().equals("NotifyClusterware")) {
                    tmp = DefaultDocument.getElementText(node);
                    // Only the exact text "true" sets the flag; "TRUE" or "yes" leave it false.
                    setNotifyClusterware(tmp.equals("true"));
                } else if (node.getNodeName().equals("FiringFrequency")) {
                    FiringFrequency ff = new FiringFrequency((Element)node);
                    setFiringFrequency(ff);
                } else if (node.getNodeName().equals("Notification")) {
                    Notification nt = new Notification((Element)node);
                    setNotification(nt);
                } else if (node.getNodeName().equals("Command")) {
                    Command cmd = new Command((Element)node);
                    setCommand(cmd);
                }
            }

        } catch (Exception e) {
            // Any failure, including one from a nested constructor, is logged and raised as
            // DRMException 6060, so the caller doesn't see the first error's code.
            Debug.print(this, "constructor", e);
            throw new
                DRMException(6060,
                             "Invalid Event Definition");
        }
    }

    /**
     * Subclasses supply the type name and the list of sources, given as a raw LinkedList.
     */
    abstract String getType();

    public abstract LinkedList getSource();

    /**
     * Prints the raw fields, so unset values show as "null", not the "" that the getters return.
     */
    public void display() {
        System.err.println("*** ENTER EventDefinition.display() ***");
        System.err.println("    id=<" + m_id + ">");
        System.err.println("    op=<" + m_op + ">");
        System.err.println("    operand=<" + m_operand + ">");
        System.err.println("*** EXIT EventDefinition.display() ***");
    }
}
