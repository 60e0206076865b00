/*
 * Keeps one shared "EventList" XML document in which each Type element holds Event entries with
 * Name, Status and Id children. Reads turn those entries into EventStatus objects, optionally
 * keeping only those with a given status text. Writes go through updateDocument with ADD, UPDATE
 * or DELETE. Each list-taking method sets m_autoCommit to false, applies each item through the
 * single-item method, calls save once, and sets the flag back to true on both the normal and the
 * DRMException path. Unknown types or ids are skipped on enable, disable and delete.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class EventListDocument
 */
class EventListDocument
        extends DefaultDocument
        implements EventConstants {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    static EventListDocument s_this;

    private EventListDocument()
            throws DRMException {

            initDocument("EventList");

    }

    /**
     * Synchronized, so two threads calling this first still create only one instance; if the
     * constructor throws, s_this stays null and the next call tries again.
     */
    static synchronized EventListDocument getInstance()
            throws DRMException {

        if (s_this == null) {
            s_this = new EventListDocument();
        }

        return s_this;
    }

    LinkedList getList(String type)
            throws DRMException {

        // "ALL" keeps every event whatever its status.
        return getList(type, "ALL");
    }

    //
    // NOTE: This does not lock.
    //
    LinkedList getList(String type, String filter)
            throws DRMException {

        //
        // get list of all events in the specified type
        //
        Element typeElement =
                getChildByTagValue(m_rootElement, "Type", type);

        // An unknown type gives a new empty list and a debug message, not an exception.
        if (typeElement == null) {
            Debug.print(this, "getList", 4, true, "TYPE: ", type,
                        " not found");
            return new LinkedList(); // empty list
        }

        LinkedList outList = new LinkedList();
        // getElementsByTagName searches every descendant, not only the direct children of the Type
        // element.
        NodeList eventList = typeElement.getElementsByTagName("Event");

        for (int i = 0; i < eventList.getLength(); i++) {

            Element eventElement = (Element) eventList.item(i);
            EventStatus eventStatus = createEventStatus(type, eventElement,
                                                        filter);
            // A null result means the event's status did not match the filter, so the event is
            // left out.
            if (eventStatus != null) {
                outList.add(eventStatus);
            }
        }

        return outList;
    }

    void disable(String type, LinkedList idList)
            throws DRMException {

        try {
            // Switched off during the loop so the whole batch ends in a single save call below.
            m_autoCommit = false;

            for (int i = 0; i < idList.size(); i++) {
                String id = (String) idList.get(i);
                disable(type, id);
            }

            save();
        } catch (DRMException e) {
            // Set back before rethrowing, so this method ends with the flag true on both paths.
            m_autoCommit = true;
            throw e;
        }

        m_autoCommit = true;

    }

    void disable(String type, String inId)
            throws DRMException {

        // Disabling writes the status text "Off"; enable writes "On".
        updateStatus(type, inId, "Off");
    }

    void enable(String type, LinkedList idList)
            throws DRMException {

        try {
            m_autoCommit = false;

            for (int i = 0; i < idList.size(); i++) {
                String id = (String) idList.get(i);
                enable(type, id);
            }

            save();
        } catch (DRMException e) {
            m_autoCommit = true;
            throw e;
        }

        m_autoCommit = true;

    }

    void enable(String type, String inId)
            throws DRMException {

        updateStatus(type, inId, "On");
    }

    /**
     * Always returns true: a missing type is logged and a missing id is skipped without error.
     */
    private boolean updateStatus(String type, String inId, String status)
            throws DRMException {

        Element typeElement =
                getChildByTagValue(m_rootElement, "Type", type);

        if (typeElement == null) {
            Debug.print(this, "updateStatus", 4, true, "TYPE: ", type,
                        " not found");
            return true;
        }

        Element eventElement = getEventById(typeElement, inId);

        if (eventElement != null) {
            setStatus(eventElement, status);
        }

        return true;
    }

    void delete(String type, LinkedList idList)
            throws DRMException {

        try {
            m_autoCommit = false;
            for (int i = 0; i < idList.size(); i++) {
                String id = (String) idList.get(i);
                delete(type, id);
            }
            save();
        } catch (DRMException e) {
            m_autoCommit = true;
            throw e;
        }

        m_autoCommit = true;

    }

    /**
     * Returns true even when the type or id is not found and nothing is removed.
     */
    boolean delete(String type, String inId)
            throws DRMException {

        Element typeElement = getChildByTagValue(m_rootElement,
                                                 "Type", type);
        if (typeElement == null) {
            return true;
        }

        Element eventElement = getEventById(typeElement, inId);
        if (eventElement != null) {
            updateDocument(DELETE, typeElement,
                           eventElement, null);
        }
        return true;
    }

    //  --------------------------------------------------------------------
    //  Replaces the Status node of the event with a new one
    //  holding the given status.
    //  --------------------------------------------------------------------
    private boolean setStatus(Element event, String status)
            throws DRMException {

        // Calls from updateStatus never reach this, because that method checks for null first.
        if (event == null) {
            Debug.print(this, "setStatus", 4, true, "Event is null");
            throw new DRMException(6005,
                                   "Event is not found");
        }

        NodeList children = event.getElementsByTagName("Status");
        // Takes the first Status descendant; if there is none, null is passed on as the node to
        // replace.
        Element statusEle = (Element) children.item(0); // only one status node
        Element newStatus = createNodeWithText("Status", status);

        updateDocument(UPDATE, event, statusEle,
                       newStatus);

        return true;
    }

    /**
     * Adds the given events to the XML document and saves it once.
     *
     * @param esList
     *
     * @exception DRMException
     *
     */
    void add(LinkedList esList)
            throws DRMException {

        // Same batch pattern as disable: one save for the whole list, with the flag set back on
        // error.
        try {
            m_autoCommit = false;
            for (int i = 0; i < esList.size(); i++) {
                EventStatus es = (EventStatus) esList.get(i);
                add(es);
            }
            save();
        } catch (DRMException e) {
            m_autoCommit = true;
            throw e;
        }

        m_autoCommit = true;
    }

    void add(EventStatus ev)
            throws DRMException {

        String type = ev.getType();
        Element typeElement = getTypeNode(type);

        // Builds the new Event element with Name, Status and Id children in that order.
        Element ul = createUnitElement(ev);
        updateDocument(ADD, typeElement, ul, null);
    }

    private Element createUnitElement(EventStatus ev) {

        Element outElement = m_document.createElement("Event");

        outElement.appendChild(createNodeWithText("Name",
                                                  ev.getName()));
        outElement.appendChild(createNodeWithText("Status",
                                                  ev.getStatus()));
        outElement.appendChild(createNodeWithText("Id", ev.getId()));

        return outElement;
    }

    /**
     * Reads the direct children and returns null as soon as the Status text differs from filter,
     * unless filter is "ALL". For example, filter "Off" with status "On" gives null. filter must
     * not be null. The type comes from the parameter, not from the XML.
     */
    EventStatus createEventStatus(String type,
                                  Element eventElement, String filter)
            throws DRMException {

        EventStatus outEs = new EventStatus();
        NodeList children = eventElement.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Text is read for every child node, but it is used only for the three tags below.
            String text = DefaultDocument.getElementText(node);
            if (node.getNodeName().equals("Name")) {
                outEs.setName(text);
            } else if (node.getNodeName().equals("Status")) {
                if (filter.equals("ALL") == false
                    && filter.equals(text) == false) {

                    // Using filter, but filter is not matched.
                    // It stops here and returns null.
                    return null;
                }
                outEs.setStatus(text);
            } else if (node.getNodeName().equals("Id")) {
                outEs.setId(text);
            }
        }

        //
        // putting type
        //
        outEs.setType(type);

        return outEs;
    }

    /**
     * Gives the same name that the constructor passes to initDocument.
     */
    protected String getDocType() {
        return "EventList";
    }
}
