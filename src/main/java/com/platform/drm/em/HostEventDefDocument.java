/*
 * Keeps the lazily created single instance of the host event definition document, whose root is
 * set up as "HostEventDefinition". It turns stored event elements into HostEventDefinition objects
 * and appends new definitions along with their Source element.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.LinkedList;

import org.w3c.dom.Element;

class HostEventDefDocument extends EventDefDocument
  implements EventConstants
{
  private static HostEventDefDocument s_this = null;

  private HostEventDefDocument() throws DRMException
  {
    initDocument("HostEventDefinition");
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  static synchronized HostEventDefDocument getInstance() throws DRMException
  {
    if (s_this == null)
      s_this = new HostEventDefDocument();
    return s_this;
  }

  /**
   * Returns null, after logging, when no element matches the id.
   */
  protected EventDefinition getEventDefinition(String id) throws DRMException {
    Element eventElement = getEventElement(id);
    if (eventElement == null) {
      Debug.print(this, "getEventDefinition", 4, true, "Couldn't find the event, ", id);
      return null;
    }
    return new HostEventDefinition(eventElement);
  }

  protected void add(EventDefinition ed) throws DRMException {
    Element ul = createUniqElement(ed);
    updateDocument(ADD, m_rootElement, ul, null);
  }

  /**
   * Builds the common event element and then appends a Source element. Source gets one Group child
   * per group and one Hosts child per host entry. The reading constructor splits each Hosts text
   * on ";", so single names read back unchanged.
   */
  protected Element createUniqElement(EventDefinition ed) throws DRMException {
    HostEventDefinition hed = (HostEventDefinition)ed;
    Element outElement = super.createEventElement(hed);
    Element srcElement = m_document.createElement("Source");

    LinkedList grpList = hed.getGroupList();
    for (int ng = 0; ng < grpList.size(); ng++) {
      String grp = (String)grpList.get(ng);
      Element grpEle = createNodeWithText("Group", grp);
      srcElement.appendChild(grpEle);
    }

    LinkedList hostList = hed.getHostList();
    for (int nh = 0; nh < hostList.size(); nh++) {
      String host = (String)hostList.get(nh);
      Debug.print(this, "createUniqueElement", 4, true, "host=", host);
      Element hostEle = createNodeWithText("Hosts", host);
      srcElement.appendChild(hostEle);
    }

    outElement.appendChild(srcElement);

    return outElement;
  }

  protected String getDocType() {
    return "HostEventDefinition";
  }
}
