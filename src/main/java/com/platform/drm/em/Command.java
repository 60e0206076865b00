/*
 * Holds an event's action: a command string, an on/off flag and a list of host names, and converts
 * it to and from a <Command> XML element. The Element constructor reads <Enabled>, <Value> and
 * <Host> children, and toElement writes them back in that order with one <Host> per list entry.
 * Validation happens only on output and only when the command is enabled, so a disabled command
 * may carry an empty command or host list.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Command 
    implements EventConstants
{
  private boolean m_enabled = false;
    private String m_command = "";
    /**
     * Raw list whose entries toElement casts to String, so only host-name strings belong in it.
     */
    private LinkedList m_hosts; 

    public Command() {
	// Passing "" as the host goes through the single-host constructor, so the list holds one empty
	// string; toElement writes it as an empty <Host>, which the parsing constructor then skips.
	this(false,"","");
    }
    public Command (boolean enabled, String command, LinkedList hosts) 
    {
	m_enabled = enabled;
	m_command = command;
	m_hosts = hosts;
    }

    public Command (boolean enabled, String command, String host) 
    {
	m_enabled = enabled;
	m_command = command;
	m_hosts = new LinkedList ();
	m_hosts.add (host);
    }

    Command (Element element) 
	throws DRMException
    {
	String tmp = null,cmd = null,host = null;
	m_hosts = new LinkedList ();
	try {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // iterate through children: <Enabled>, <Value> and
            // any number of <Host> elements
	    Node node = children.item(i);    	
	    if (node.getNodeName().equals (ENABLED)) {
		tmp = DefaultDocument.getElementText (node);
		// Only the exact trimmed text "true" enables; "True" or "yes" leave the command disabled.
		setEnabled (tmp.equals (TRUE));
	    } else if (node.getNodeName().equals (VALUE)) {
		cmd = DefaultDocument.getElementText (node);
	    } else if (node.getNodeName().equals (HOST)) {
		host = DefaultDocument.getElementText (node);
		if (host != null && !host.equals ("")) {
		    m_hosts.add (host);
		}
	    }
        }
	// Stays null when no <Value> child was present; any exception in the loop is reported as error
	// 6040.
	m_command = cmd;
    } catch (Exception e) {
	Debug.print (this,"constructor",e);
	throw new DRMException(6040,
			       "Invalid command");
    }
    }

    public boolean isEnabled () 
    {
	return m_enabled;
    }
    public void setEnabled (boolean b) 
    {
	m_enabled = b;
    }

    Element toElement (Document doc)
	throws DRMException
    {
	Element outEle = null;
	// Example: an enabled command "ls" with an empty host list fails with 6041 before any element
	// is built.
	if (m_enabled) {
	    if (m_command == null || m_command.equals ("")) {
		throw new DRMException(6041,
				       "Invalid command: command is missing");
	    }
	    if (m_hosts == null || m_hosts.size () == 0) {
		throw new DRMException(6041,
				       "Invalid command: hosts are missing");
	    }
	}
	
	try {
	    outEle = doc.createElement(COMMAND);

	    // create ENABLED
	    String enabled = (m_enabled) ? TRUE : FALSE;
	    outEle.appendChild 
		(DefaultDocument.createNodeWithText (doc, ENABLED, enabled));

	    // create VALUE
	    outEle.appendChild 
		(DefaultDocument.createNodeWithText (doc,VALUE,m_command));
	    
	    // create HOSTS
	    for (int i=0; i<m_hosts.size (); i++) {
		String host = (String) m_hosts.get (i);
		outEle.appendChild 
		    (DefaultDocument.createNodeWithText (doc,HOST,host));
	    }
	    return outEle;
	} catch (Exception e) {
	    Debug.print (this,"toElement",e);
	    throw new DRMException(6042,
				   "Invalid command");
	}
    }
 public String getCommand () 
    {
	return m_command;
    }
    public void setCommand ( String op) 
    {
	m_command = op;
    }
     public LinkedList getHosts () 
    {
	return m_hosts;
    }
    public void setHosts (LinkedList in) 
    {
	m_hosts = in;
    }


    public void display () 
    {	System.err.println ("*** ENTER Command.display() ***");
	System.err.println ("    command=<" + m_command + ">");
	System.err.println ("*** EXIT Command.display() ***");

    }
}
