/*
 * Base for the per-type event definition files: it finds <Event> elements by their <Id> text,
 * builds new ones from an EventDefinition, and replaces or removes them through updateDocument,
 * which saves after each change while autoCommit is on. Subclasses supply the document type, the
 * add logic, reading a definition back and createUniqElement, which update uses to build the
 * replacement. The list forms of add and delete switch autoCommit off so a batch is written with a
 * single save.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Element;

abstract class EventDefDocument
    extends DefaultDocument
    implements EventConstants
{

    protected abstract String getDocType ();
    protected abstract EventDefinition getEventDefinition (String inId)
	throws DRMException;
   
    protected Element getEventElement (String id) 
    {
	// getEventById matches any <Event> descendant of the root, not only direct children, and
	// returns the first whose first <Id> text equals id, or null.
	Element eventEle = getEventById (m_rootElement,id);
	return eventEle;
    }

    /**
     * delete all events with the given ids and save once
     */
    protected void delete (LinkedList idList)
	throws DRMException
    {
	// remove each from the DOM document
	try {
	    // With autoCommit off each single delete only edits the DOM; the save below writes them
	    // all at once, and autoCommit is switched back on both after success and before a
	    // DRMException is rethrown.
	    m_autoCommit = false;
	    for (int i=0; i<idList.size (); i++) {
		String id = (String)idList.get (i);
		delete (id);
	    }
	    save ();	
	} catch (DRMException e) {
	    m_autoCommit = true;
	    throw e;
	}	
	m_autoCommit = true;
    }
    
    /**
     * create Event element from EventDefinition
     */
    protected abstract Element createUniqElement (EventDefinition ed)
	throws DRMException;

    /**
     * replace an <Event> element with one built from the definition
     */
    boolean update (EventDefinition ed)
	throws DRMException
    {
	Debug.print (this,"update",4,
		     true,"** ENTER ** id=",ed.getId ());
	Debug.print (this,"update",4,
		     true," type=",ed.getType ());
	// get event element to be updated
	String id = ed.getId ();
	Element oldEvent = getEventById (m_rootElement, id);

	// create new <Event> element 
	Element newEvent = createUniqElement (ed);	

	// replace older one with newer one
	updateDocument (UPDATE,m_rootElement,oldEvent, newEvent);

	Debug.print (this,"update",4,
		     true,"** EXIT ** id=",ed.getId ());
	
	return true;
    }

    /*
     * deletion of one <Event> element
     */
    protected boolean delete (String inId)
	throws DRMException
    {
	Element eventElement = getEventById (m_rootElement,inId);
	// An unknown id changes nothing and the method still returns true.
	if (eventElement != null) {	
	    updateDocument (DELETE,m_rootElement,eventElement, null);
	}
	return true;
    }

    /**
     * add all event definitions and save once
     */
    protected void add (LinkedList edList)
	throws DRMException
    {
	// insert each in the DOM document
	try {
	    m_autoCommit = false;
	    for (int i=0; i<edList.size (); i++) {
		EventDefinition ed = (EventDefinition) edList.get (i);
		add (ed);
	    }
	    save ();
	} catch (DRMException e) {
	    m_autoCommit = true;
	    throw e;
	}	
	m_autoCommit = true;

    }
    protected abstract void add (EventDefinition ed)
	throws DRMException  ;

    /**
     * create Event element from EventDefinition
     */
    protected Element createEventElement (EventDefinition ed)
	throws DRMException
    {
	// Children are written in a fixed order: Id, EventText, Severity, Metric, MetricDescription,
	// Operator, Operand, then FiringPattern, FiringFrequency, NotifyClusterware, Notification and
	// Command; of the last five only NotifyClusterware is always present, the others are skipped
	// when null.
	Element outElement = m_document.createElement (EVENT);
	outElement.appendChild (createNodeWithText (ID,ed.getId ()));
	outElement.appendChild 
	    (createNodeWithText (EVENT_TEXT,ed.getEventText  ()));
	outElement.appendChild 
	    (createNodeWithText (SEVERITY, ed.getSeverity ()));
	outElement.appendChild 
	    (createNodeWithText (METRIC,ed.getMetric ()));
	outElement.appendChild 
	    (createNodeWithText (METRIC_DESCRIPTION,
				 ed.getMetricDescription ()));
	outElement.appendChild 
	    (createNodeWithText (OPERATOR,ed.getOp  ()));
	outElement.appendChild 
	    (createNodeWithText (OPERAND,ed.getOperand  ()));

	// FiringPattern
	FiringPattern ffp = ed.getFiringPattern ();
	addFiringPatternElement (outElement,ffp);
	
	// FiringFrequency
	FiringFrequency ff = ed.getFiringFrequency ();
	addFiringFrequencyElement (outElement, ff);

	// NotifyClusterware;
	addNotifyClusterwareElement (outElement, ed.getNotifyClusterware ());

	// Notification
	addNotificationElement (outElement, ed.getNotification ());
	
	// Command
	addCommandElement (outElement,ed.getCommand ());

	return outElement;
    }
    private void addCommandElement (Element event, Command command)
	throws DRMException
    {
	if (command != null) {
	    // Command.toElement throws 6041 when the command is enabled but lacks a command string or
	    // hosts, which aborts building this event.
	    Element cmdElement = command.toElement (m_document);
	    if (cmdElement != null) {    
		event.appendChild (cmdElement);    
	    }
	}
    }

    private void addNotificationElement (Element event, Notification nt)
	throws DRMException
    {
	if (nt !=null) {
	    Element ntElement = nt.toElement (m_document);
	    if (ntElement != null) {    
		event.appendChild (ntElement);    
	    }
	}
    }

    private void addNotifyClusterwareElement (Element event,boolean notify)
	throws DRMException
    {
	try {
	    String b = (notify) ? TRUE : FALSE;
	event.appendChild (createNodeWithText (NOTIFY_CLUSTERWARE,b));
	} catch (Exception e) {
	    Debug.print (this,"addNotifyClusterwareElement",e);
	    throw new DRMException (6020,
				    "Invalid firing pattern");
	}
    }
    
    private void addFiringFrequencyElement (Element event, FiringFrequency ff)
	throws DRMException
    {
	if (ff != null) {
	    Element ffElement = ff.toElement (m_document);
	    if (ffElement != null) {
		event.appendChild (ffElement);
	    }
	} 
    }
    private void addFiringPatternElement (Element event, FiringPattern fp)
        throws DRMException
    {
	if (fp != null) {
	    Element fpElement = fp.toElement (m_document);
	    if (fpElement != null) {
		event.appendChild (fpElement);
	    }
	} 
    }
}
