/*
 * Wraps a DOM NodeList given at construction as a RespondParams and returns that same list from
 * getNodeList.
 */
package com.platform.drm.ac;

import com.platform.drm.RespondParams;

import org.w3c.dom.NodeList;

public class Response implements RespondParams{

    private NodeList m_nodeList = null;

    public Response(NodeList list) {
        m_nodeList = list;
    }

    public NodeList getNodeList() {
        return m_nodeList;
    }
}
