package com.platform.drm;

import com.platform.drm.util.Debug;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple implementation of the <code> SOAPRespondParams </code> class.
 * SOAPObject is implemented in each SOAPObject classes, e.g. QueueConfig,
 * HostConfig, JobForm, Job, Host, Queue, CommInfo, and so on.
 * <p>
 * Each SOAPObject object represents an SOAP respond parameter "Respond".
 * These objects recognize themselves by their id.
 * This class can be used when the classes implemented as SOAPObject are 
 * unavailable or not preferred to be used.
 * <p>
 * <strong>Note:</strong><br>
 * SOAPObject instances are created with the help of SOAPObjectFactory.
 * The classes need to be used in the factory are registered. If you want 
 * to make them unavailable temporarily, you may unregister them, but 
 * we suggest that you do not unregister any registered SOAPObject 
 * classes permanently, for some methods of some services may return 
 * them. Of course, it saves some memory to unregister them.
 *
 * @see SOAPObject
 * @see SOAPObjectFactory
 */
public class SimpleSOAPRespondParams extends SOAPRespondParams {
	
	/* --------------------
	   Package Constants
	   -------------------- */
	
	// STRING PARAMETER TYPE: String
	private final static int STRING_PARAM = 0;
	// SOAPOBJECT PARAMETER TYPE: SOAPObject
	private final static int SOAPOBJECT_PARAM = 0;
	// COMPOSITE PARAMETER TYPE: SOAPObject[]
	private final static int COMPOSITE_PARAM = 0;
	
	/* -------------------------
	   "Member" Data Attributes
	   ------------------------- */

	private SOAPObjectFactory m_objFactory = null;
	
	/* --------------
	   Constructors
	   -------------- */

	/**
	 * @param DOMrespond
	 */
	public SimpleSOAPRespondParams(Element DOMrespond) {
		super(DOMrespond);
		
		// Both compound getters return null while this factory reference is null.
		m_objFactory = SOAPObjectFactory.getInstance();
	}
	
	/* ---------------
	   Public Methods
	   --------------- */

	/**
	 * Override getParam method. Get a parameter value by its name.
	 * If the respond has no such parameter, null is returned.
	 * 
	 * @param paramName Parameter name
	 * @return parameter value
	 */
	public String getParam(String paramName) {
		Element element = getElement(paramName);
		Node valueNode = null;
		// Only the first child's value is read. An empty element gives null, and so does a first
		// child that is an element, since DOM elements have a null node value.
		if (element != null && (valueNode=element.getFirstChild()) != null) {
			return valueNode.getNodeValue();
		}
		return null;
	}
	
	/**
	 * Get a compound parameter value by its name.
	 * If the respond has no such parameter, null is returned.
	 * If the parameter is SOAPObject, the object is returned.
	 * If the parameter DOM structure can not be instantiated as SOAPObject, 
	 * the parameter is instantiated as a SimpleSOAPRespondParams and 
	 * is returned as a Object.
	 * Otherwise, null is returned.
	 * 
	 * @param id Parameter ID
	 * @return parameter value
	 */
	public Object getCompoundParam(String id) {
		if (m_objFactory == null) {
			return null;			
		}
		
		Element element = getElement(id);
		if (element == null) {
			return null;
		}
		
		// find whether the element can be created as a SOAPObject
		if (m_objFactory.isRegistedSOAPObject(id)) {
			SOAPObject soapObj = null;
			try {
				soapObj = m_objFactory.createSOAPObject(id, element);
				return soapObj;
			} catch (Exception e) {
				// Creation failures are logged and reported as null instead of being thrown.
				Debug.print(this, "getCompoundParam", e);
				return null;
			}
		} else {
			// An unregistered element with no children gives null, the same result as a missing
			// parameter.
			if (element.hasChildNodes()) {
				return new SimpleSOAPRespondParams(element);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Get an array of compound parameter values by its name.
	 * If the respond has no such parameter, null is returned.
	 *  
	 * @param id Parameter ID
	 * @return array of parameter values
	 */
	public Object[] getCompoundParams(String id) {
		if (m_objFactory == null) {
			return null;			
		}
		
		Vector elements = getElements(id);
		if (elements == null || elements.isEmpty()) {
			return null;
		}
		
		// find whether the elements can be created as SOAPObjects
		Object retObjs[] = new Object[elements.size()];
		Element element = null;
		for (int i = 0; i < elements.size(); i++) {
			element = (Element) elements.get(i);
			// The registration check depends only on id, so every element takes the same branch.
			if (m_objFactory.isRegistedSOAPObject(id)) {
				try {
					retObjs[i] = m_objFactory.createSOAPObject(id, element);
				} catch (Exception e) {
					Debug.print(this, "getCompoundParam", e);
				}
			} else {
				if (element.hasChildNodes()) {
					retObjs[i] = new SimpleSOAPRespondParams(element);
				} 
			}	
		}
		
		return retObjs;
	}
	
	/* -------------------------
	   Private Methods
	   ------------------------- */
	
	/**
	 * Get a respond parameter node by its name.
	 * The method will find only the first parameter node with 
	 * the specified parameter name.
	 * 
	 * @param name Parameter name
	 * @return respond parameter node
	 */
	private Element getElement(String name) {
		if (m_paramNodes == null) {
			return null;
		}
		
		Node node = null;
		String nodeName = null;
		Element element = null;
		
		for (int i = 0; i < m_paramNodes.getLength(); i++) {
			node = m_paramNodes.item(i);
			// Text, whitespace and comment nodes between parameters are skipped.
			if (node == null || !(node instanceof Element)) {
				continue;
			}
			
			element = (Element) node;
			nodeName = element.getTagName();
			// Tag names are compared exactly and case-sensitively. A null name throws
			// NullPointerException once any element node is reached.
			if (name.equals(nodeName)) {
				return element;
			}
			
			// Reset after each non-matching element so that, when the loop ends without a match,
			// null is returned rather than the last element examined.
			element = null;
		}
		
		return element;
	}
	
	/**
	 * Get all the respond parameter nodes with the specified parameter name.
	 * Each element in the returned vector is an Element representing 
	 * a parameter.
	 * 
	 * @param name Parameter name
	 * @return array of respond parameter nodes
	 */
	private Vector getElements(String name) {
		if (m_paramNodes == null) {
			return null;
		}
		
		// The result is empty, not null, when nothing matches. Null means there are no parameter
		// nodes at all.
		Vector ret = new Vector();
		
		Node node = null;
		String nodeName = null;
		Element element = null;
		
		for (int i = 0; i < m_paramNodes.getLength(); i++) {
			node = m_paramNodes.item(i);
			if (node == null || !(node instanceof Element)) {
				continue;
			}
			
			element = (Element) node;
			nodeName = element.getTagName();
			if (name.equals(nodeName)) {
				ret.add(element);
			}
		}
		
		return ret;
	}
}
