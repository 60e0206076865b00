/*
 * Singleton entry point that keeps two stores in step: the event list document holding each
 * event's name, type and On/Off state, and a per-type definition document holding the full
 * definitions. Enabling and disabling also update the event monitor's enabled list, and failures
 * there are only logged. The instance is rebuilt by getInstance whenever its list document failed
 * to load.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

public class EventControl 
	implements EventConstants
{
    private EventListDocument      m_listDoc = null;
    private static EventControl    s_this;

    /**
     * A load failure is only logged, and m_listDoc then stays null until getInstance tries again.
     */
    private EventControl() 
    {
	try {	    
	    m_listDoc = EventListDocument.getInstance ();
	} catch (DRMException e) {
	    Debug.print (this,"constructor",e);
	}
    }

    // get singleton method
    public static EventControl getInstance ()
    {	
	// A previous instance whose list document is null is discarded and loading is tried again.
	if (s_this == null || s_this.m_listDoc == null) {
	    s_this = new EventControl ();
	}	
	return s_this;
    }

    public LinkedList getEventList (String type) 
	throws DRMException
    {
	return getEventList (type,"ALL");
    }

    public LinkedList getEventList (String type, String filter) 
	throws DRMException
    {
	if (filter == null) {
	    filter = "ALL";
	}
	return m_listDoc.getList (type,filter);
    }

    public boolean add (String name, EventDefinition ed)
        throws DRMException
    {
	// Order: definition first, then the list entry, then enabling, which itself updates the list
	// document and the monitor; a failure partway leaves the earlier writes in place.
	EventDefDocument defDoc = getDefDocument (ed.getType ());
	defDoc.add (ed);

	String state = (ed.getEnabled ()) ? "On" : "Off";
	EventStatus ev = new EventStatus (name,ed.getType (), state); 
	m_listDoc.add (ev);

	if (state.equals (ON)) {
	    enable (ed.getType (),name);
	}
	return true;
    }

    public boolean delete (String type, String name) 
        throws DRMException
    {
	// Removal from the monitor's enabled list is attempted before either document is touched, and
	// its failure does not stop the deletes.
	accessEnabledList (DELETE, type,name);	
	m_listDoc.delete (type,name);
	EventDefDocument defDoc = getDefDocument (type);
	defDoc.delete (name);

	return true;

    }

    public boolean enable (String type, String name)
        throws DRMException
    {
	m_listDoc.enable (type,name);
	accessEnabledList (ADD, type, name);
	return true;
    }

    public boolean disable (String type, String name)
        throws DRMException
    {
	accessEnabledList (DELETE, type, name);
	m_listDoc.disable (type,name);

	return true;
    }
    public EventDefinition getEventDefinition (String type, String name) 
	throws DRMException
    {
	EventDefDocument defDoc = getDefDocument (type);
	EventDefinition outEd = defDoc.getEventDefinition (name);
	return outEd;
    }

    public boolean update (String name, EventDefinition ed)
	throws DRMException
    {
	EventDefDocument defDoc = getDefDocument (ed.getType ());
	defDoc.update (ed);
	return true;
    }
    private void accessEnabledList (int op, String type, String name)
    {
	try {
	    EventMonitor.getInstance ().accessEnabledList (op,type,name);
	} catch (Exception e) {
	    Debug.print (this,"accessEnabledList",e);
	}
    }
    private EventDefDocument getDefDocument (String type)
	throws DRMException
    {
	// Only the Queue and Host types map to a definition document; any other type gives null.
	if (type.equals (QUEUE)) {
	    return QueueEventDefDocument.getInstance ();
	}
	if (type.equals (HOST)) {
	    return HostEventDefDocument.getInstance ();
	}
	return null;
    }
}
