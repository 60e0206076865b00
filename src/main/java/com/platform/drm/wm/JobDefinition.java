package com.platform.drm.wm;

import com.platform.drm.SOAPObject;

import java.io.InvalidObjectException;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Element;

/**  JobDefinition is used to define the attributes in the job submission.
 */
public class JobDefinition implements SOAPObject {

    /**
     * Same text as the root tag that convertToXML writes literally, so changing one does not
     * change the other.
     */
    private static final String SOAP_ID = "JobDef";

	/**
	 * Each value below becomes an XML element name in convertToXML, so it must stay a valid tag
	 * name. Where a value differs from the field name, the value is what is sent.
	 */
	public static final String JobCmdLine = "JobCmdLine";
    public static final String Queue = "QueueSelect";
    public static final String ResReqStr = "ResReqStr";
    public static final String Stdin = "Stdin";
    public static final String Stdout = "Stdout";
    public static final String Stderr = "Stderr";
    public static final String FileTransfer = "FileTransfer";
    public static final String URLFileTransfer = "URLFileTransfer";
    public static final String TimeEvent = "TimeEvent";
    public static final String ExceptHandler = "ExceptHandler";
    public static final String HostSelect = "HostSelect";
    public static final String MinMaxCPU = "MinMaxCPU";
    public static final String BeginTime = "BeginTime";
    public static final String FinishDeadline = "FinishDeadline";
    public static final String MailDestination = "MailDestination";
    public static final String UserPreExecCmd = "UserPreExecCmd";
    public static final String CPUTimeLimit = "CPUTimeLimit";
    public static final String RunTimeLimit = "RunTimeLimit";
    public static final String FileSizeLimit = "FileSizeLimit";
    public static final String PeakMemLimit  ="PeakMemLimit";
    public static final String PeakSwapLimit = "PeakSwapLimit";
    public static final String DataSizeLimit = "DataSizeLimit";
    public static final String StackSizeLimit = "StackSizeLimit";
    public static final String CoreSizeLimit = "CoreSizeLimit";
	public static final String SwapLimit = "SwapLimit";
	public static final String ProcessLimit = "ProcessLimit";
    public static final String LoginShell = "LoginShell";
    public static final String JobDependency = "JobDependency";
    public static final String ProjectName = "ProjectName";
    public static final String UserGroup = "UserGroup";
    public static final String JobPriority = "JobPriority";
    public static final String JobName = "JobName";
    public static final String UserName = "UserName";
    public static final String SubmissionDir = "SubmissionDir";
    public static final String EstimatedCpuTime = "EstimatedCpuTime";
    public static final String EstimatedRunTime = "EstimatedRunTime";
    public static final String SubmissionEnv = "SubmissionEnv";
    public static final String CheckPointDir = "CheckPointDir";
    public static final String CheckPointPeriod = "CheckPointPeriod";
    public static final String IndexList = "IndexList";
    public static final String MaxCurrentJA = "MaxConcurrentJA";
    public static final String SpooledStdin = "SpooledStdin";
    public static final String AdvanceCmd = "AdvanceCmd";
    public static final String CurrentWorkDir = "CWDirectory";
    public static final String AdvRsv = "UserRevser";
    public static final String Hold = "Hold";
    public static final String ExclusiveExec = "ExclusiveExec";
    public static final String Rerunable = "Rerunable";
    public static final String MailWhenStart = "MailWhenStart";
    public static final String MailWhenFinish = "MailWhenFinish";
    public static final String CheckPointAble = "CheckPointAble";
    public static final String SpoolCmd = "SpoolCmd";

	/**
	 * Holds all available attributes as key/value pairs.
	 */
    private Properties m_defProps = null;


    /**
     * Creates an empty <code>JobDefinition</code> instance.
     */
    public JobDefinition()  {
        m_defProps = new Properties();
    }

    /**
     * Sets the queue where the job will be submitted.
     *
     * @param queue the Queue instance.
     * @exception NullPointerException if input is null.
     */
    public void setQueue(Queue queue)  {
        if (queue == null) {
            throw new NullPointerException();
        }
        setAttribute(Queue, queue.getName());
    }
    
    /**
	 * Adds or replaces the attribute with the specified name.
	 * Null names or values are ignored.
	 */
    public void setAttribute(String attrName, String attrValue) {
        // Properties rejects null keys and values with NullPointerException, so nulls are dropped
        // here instead.
        if (attrName == null || attrValue == null) {
            return;
        }

        m_defProps.setProperty(attrName, attrValue);
    }

    /**
     * Returns all attributes as a key/value paired properties.
     */
    public Properties getAttributes() {
        // Returns a copy, so changes by the caller never reach this definition.
        Properties retProps = new Properties();
        retProps.putAll(m_defProps);
        return retProps;
    }

    /**
     * Sets all attributes
     *
     */
    void setAttributes(Properties props) {
        // Keeps the caller's object itself, not a copy, so later changes on either side are
        // shared.
        m_defProps = props;
    }

	/**
	 * Returns the attribute with the specified name.
	 */
    public String getAttribute(String attrName) {
        return m_defProps.getProperty(attrName);
    }

	/**
	 * Removes all attributes except "UserName".
	 */
    public void removeAllAttributes() {
        // A new Properties replaces the old one rather than clearing it, so an object passed to
        // setAttributes is left untouched. Only UserName survives.
        String user = m_defProps.getProperty(UserName);
        m_defProps = new Properties();
        if (user != null) {
            m_defProps.setProperty(UserName, user);
        }
    }

 	/**
	 * Creates the string representation of the job definitions
	 * which can be included in the SOAP request.
	 *
	 * @return the string representation of the job definitions.
	 */
	public String convertToXML() {

		StringBuffer buf = new StringBuffer(1024);

		buf.append("\n<JobDef>");
		// Hashtable order is unspecified, so elements are not written in the order they were set.
		Iterator it = m_defProps.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// An attribute set to "" produces no element, because appendAttribute skips empty
			// values.
			appendAttribute(buf, key, m_defProps.getProperty(key, ""));
		}
		buf.append("\n</JobDef>");

		return buf != null ? buf.toString() : null;
	}

	/**
	 * Initializes the instance from an XML element.
	 */
	public void initFromXML(Element DOMelement) throws
		InvalidObjectException {
	}


	/**
	 * Generate the tag for the specified attribute and append to the specified
	 * StringBuffer.
	 *
	 */
    private void appendAttribute(StringBuffer buf, String attrName,
        String attrValue) {
        // Null or empty values emit nothing.
        if (attrName == null || attrValue == null || attrValue.length() == 0) {
            return;
        }

        if (buf == null) {
            throw new NullPointerException("????");
        }

        // Only the value is escaped, never the name. For example, Stdout set to "a<b" gives
        // "<Stdout>a&lt;b</Stdout>".
        buf.append("\n<" + attrName + ">");
        buf.append(escapeXml(attrValue));
        buf.append("</" + attrName + ">");
    }

	/**
	 * Encodes the XML special characters of the specified text.
	 */
    private static String escapeXml(String text) {
        // Starts at the input length and grows when entities are longer than the characters they
        // replace.
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

	/**
	 * Returns the SOAP object ID.
	 */
	public String getId() {
		return SOAP_ID;
	}


}
