package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Encapsulates DOM tree parsing
 */
abstract class DefaultDocument
    implements EventConstants
{
    /**
     * Each subclass keeps one XML file in memory as this document, and changes reach disk only
     * through save.
     */
    protected Document   m_document;       // DOM document
    protected Element    m_rootElement;    // root element of the DOM document
    protected String     m_doctype;        // type of this document
    protected String     m_fileFullPath;   // full path to file
    /**
     * When true, every updateDocument call rewrites the whole file. Batch operations switch it off
     * and save once at the end.
     */
    protected boolean    m_autoCommit = true;
    /**
     * Reads the GA_ENVDIR Java system property, not an environment variable. With
     * GA_ENVDIR=/opt/ga and docType "EventList" the file is /opt/ga/eventmonitor/EventList.xml. A
     * missing file gives an empty document, and m_doctype is set only on that path.
     */
    protected void initDocument (String docType) 
	throws DRMException
    {
	String gaDir = System.getProperty ("GA_ENVDIR");
	if (gaDir == null) {
	    Debug.print(this,"initDocument",4,
			true,
			"GA_ENVDIR is not defined");
	    throw new DRMException(6000,
				   "GA_ENVDIR is not defined");
	}
	FileInputStream fip = null;
	try {
	    String logDirname = 
	        gaDir + File.separator + "eventmonitor";
	    File logDir = new File(logDirname);
	    if (!logDir.exists()) {
	        // The mkdir result is not checked. If the directory cannot be made, opening the file
	        // fails, an empty document is used, and the failure appears later as 6008 from save.
	        logDir.mkdir();
	    }
	    m_fileFullPath = gaDir + File.separator + "eventmonitor" +
                             File.separator + docType + ".xml";
	    fip = new FileInputStream (m_fileFullPath); 
	} catch (SecurityException se) {
	    Debug.print (this,"initDocument",se);
	    throw new DRMException(6001,
				   se.getMessage ());
	} catch (FileNotFoundException fe) {
	    Debug.print (this,"initDocument",fe);

	    // the file does not exist yet, so just create an empty
	    // DOM document
	    createNewDocument (docType);
	    return;
	}
	try {
	    DocumentBuilderFactory docBuilderFactory = 
		DocumentBuilderFactory.newInstance ();
	    // do not resolve external entities
	    docBuilderFactory.setFeature
		("http://xml.org/sax/features/external-general-entities", false);
	    docBuilderFactory.setFeature
		("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder docBuilder = 
		docBuilderFactory.newDocumentBuilder ();
	    m_document = docBuilder.parse(fip);
	    m_rootElement = m_document.getDocumentElement ();
	} catch (Exception e) {
	    Debug.print (this,"initDocument",e);
	    try {
		fip.close ();
	    } catch (Exception ce) {
	    }
	    throw new DRMException(6001,
				   e.getMessage ());
	}
	try {
	    fip.close ();
	} catch (Exception e) {
	    Debug.print (this,"initDocument",e);
	    throw new DRMException(6001,
				   e.getMessage ());
	}
    }

    protected String getDocType () 
    {
	return m_doctype;
    }

    /**
     * Elements must come from m_document to be appended to it. The static overload takes the
     * document explicitly.
     */
    protected Element createNodeWithText (String tag, String txt)
    {
	Element outElement = m_document.createElement (tag);
        Text textNode = m_document.createTextNode (txt);
        outElement.appendChild (textNode);
	return outElement;
    }
    /**
     * getElementsByTagName searches all descendants, so Event elements at any depth match, and the
     * first Id descendant of each is compared. The first match wins, and the result is null when
     * none matches.
     */
    protected Element getEventById (Element typeElement, String inId)
    {
	// take a list of elements with tag "Event" from a typeElement
	// then loop through elements in search for our "inId"
	NodeList eventList = typeElement.getElementsByTagName (EVENT);
	for (int i = 0; i < eventList.getLength (); i++) {
	    Element eventElement = (Element) eventList.item (i);
	    NodeList nodeList = eventElement.getElementsByTagName (ID);
	    Element idElement = (Element) nodeList.item (0);
	    if (idElement != null) {
		String id = getElementText (idElement);
		if (id.equals (inId)) {		 
		    return eventElement;
		}
	    }
	}	
	return null;
    } 
    /**
     * this method will update our DOM document 
     */
    protected synchronized void updateDocument 
	(int op, Element parent,
	 Element child, Element newChild)
	throws DRMException 
    {
	// Any op other than ADD or DELETE is treated as a replace, and newChild is used only then. The
	// method is synchronized on this document, so two edits through it cannot interleave. The save
	// also runs inside that lock.
	if (op == ADD) {
	    parent.appendChild (child);
	} else if (op == DELETE) {
	    parent.removeChild (child);
	} else {
	    // for update operation: remove old node and add new one
	    parent.removeChild (child);
	    parent.appendChild (newChild);
	}
	if (m_autoCommit) {
	    save ();
	}
    }

    /**
     * save DOM document
     */
    protected void save ()
	throws DRMException
    {
	try {
	    // normalize merges adjacent text nodes, so each element's text is read back as a single
	    // node by getElementTextNode. Indenting adds whitespace around elements, which
	    // getElementText trims on reading. The bytes are UTF-8, the encoding the document
	    // declares.
	    m_document.normalize ();
	    OutputFormat format = new OutputFormat (m_document);
	    format.setIndenting (true);
	    format.setLineSeparator ("\n");
	    StringWriter stringOut = new StringWriter();
	    XMLSerializer serial = new XMLSerializer (stringOut, format);
	    serial.asDOMSerializer ();  
	    serial.serialize (m_document.getDocumentElement ());
	    String xmlString = stringOut.toString ();	
	    byte[] xmlBytes = xmlString.getBytes("UTF-8");
	    FileOutputStream fop = 
		new FileOutputStream (m_fileFullPath);
	    try {
		fop.write(xmlBytes);
	    } finally {
		fop.close();
	    }
	} catch (Exception e) {
	    Debug.print (this,"save",e);
	    throw new DRMException (6008,
				    "Could not save the event");
	}
    }



    /**
     * This will create a new, empty DOM document, when the file which is 
     * supposed to be created already does not exists
     */
    private void createNewDocument (String docType)
	throws DRMException
    {
	// Builds an in-memory document whose root element is named after docType. Nothing is written
	// until save.
	try {
	    m_document = new DocumentImpl ();
	    m_doctype = docType; // keep type on file
	    m_rootElement = m_document.createElement (m_doctype);
	    m_document.appendChild (m_rootElement);
	} catch (Exception e) {
	    Debug.print (this,"createNewDocument",e);
	    throw new DRMException(6003,
				   e.toString());
	}
    }
    /**
     * Matches any root child whose first text node equals type, whatever its tag, so the type name
     * must stay the first text inside its element. A missing type is added as <Type>type</Type> in
     * memory only, and it is written by the next save.
     */
    protected Element getTypeNode (String type) {
	NodeList children = m_rootElement.getChildNodes ();
	for (int i=0; i < children.getLength(); i++) {
	    Node child = children.item (i);
	    String txt = getElementText (child);
	    if (txt != null && txt.equals (type)) {
		return (Element)child;
	    }
	}
	// if not found, just create one for this type
	Element typeElement = createNodeWithText (TYPE, type);
	m_rootElement.appendChild (typeElement);
	return typeElement;
    }

    // -------------- Static methods -----------------------------
   protected static Element createNodeWithText 
	(Document doc, String tag, String txt)
   {
       Element outElement = doc.createElement (tag);
       Text textNode = doc.createTextNode (txt);
       outElement.appendChild (textNode);
       return outElement;
   }
    /**
     * Only the first direct TEXT_NODE child counts. CDATA sections and text inside nested elements
     * are not seen.
     */
    protected static Node getElementTextNode (Node node) 
    {
        NodeList children = node.getChildNodes();
        int childrenLength = children.getLength();
        for (int i = 0; i < childrenLength; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE) {
                return child;
            }
        }
        return null;
    }
    /**
     * Never returns null: no text gives "", and surrounding whitespace is trimmed.
     */
    protected static String getElementText (Node node) 
    {
        Node textNode = getElementTextNode(node);
        if (textNode == null) {
	    Debug.print ("DefaultDocument","getElementText",4,
			 true,"node is NULL");
            return "";
        }
        return textNode.getNodeValue().trim();
    }
    /**
     * Looks only at direct element children with that tag. The first match wins, and the result is
     * null when none matches.
     */
    protected static Element getChildByTagValue (Element parent, String tag, String value)
    {
	NodeList children = parent.getChildNodes ();
	for (int i=0; i<children.getLength(); i++) {
	    Node child = children.item (i);
	    if (child.getNodeType () == Node.ELEMENT_NODE && 
		child.getNodeName().equals (tag)) {
		String txt = getElementText (child);
		if (txt != null && txt.equals (value)) {   
		    return (Element)child;
		}
	    }
	}
	// no matching child found
	Debug.print ("DefaultDocument","getChildByTagValue",4,
                         true,"tag = <",tag, "> ; value=<",
		     value,"> not found.");
	return null;
    }
}
