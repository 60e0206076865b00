package com.platform.drm;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** This class is used to read the service response from the SOAP-XML reply.
*/
public abstract class SOAPRespondParams implements RespondParams {

	/** child nodes of the input DOM parent object
	 */
	protected NodeList m_paramNodes = null;

	/** constructor
	 @param DOMrespond is the DOM element which contains all the parameters
	 which this constructor will read.
	 */
	public SOAPRespondParams(Element DOMrespond) {
		if (DOMrespond == null) {
			throw new NullPointerException();
		}
		// The list holds every child node, including whitespace text nodes, not only parameter
		// elements.
		m_paramNodes = DOMrespond.getChildNodes();
	}
}
