/*
 * Builds the parameter elements of a statistics request inside the fragment from the Request base
 * class. Each call appends one top-level element, so the order of calls is the order of the
 * parameters.
 */
package com.platform.drm.em;

import com.platform.drm.ac.Request;

import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class StatisticsRequest extends Request {


	StatisticsRequest() {
	}

    public void addParam(String wmobject, String param) {
        Document doc = getDocument();
		// Add wmobject/param element to document
		Element eleParam = doc.createElement(wmobject);
		// A null value still produces an element, with empty text.
		if (param == null)
			param = "";
		
		Text txtValue = m_document.createTextNode(param);
		eleParam.appendChild(txtValue);
		
		DocumentFragment docFragment = getDocumentFragment();
		docFragment.appendChild(eleParam);
    }

    public void addCompoundParam(String tag, String param,  LinkedList paramValues){
		// Add compound param element to document
		Document doc = getDocument();
		
		Element eleTag = doc.createElement(tag);
		// An empty list yields an empty wrapper, and each value must be a String. For tag
		// hostList, param item and values a, b this gives
		// <hostList><item>a</item><item>b</item></hostList>.
		for (int i=0; i<paramValues.size(); i++) {
			Element eleParam = doc.createElement(param);
			String value = (String)paramValues.get(i);
			Text txtValue = m_document.createTextNode(value);		
			eleParam.appendChild(txtValue);
			eleTag.appendChild(eleParam);		
		}
		
		DocumentFragment docFragment = getDocumentFragment();
		docFragment.appendChild(eleTag);
    }
	public void addParam(String paramName, String valueList[]){};
	public void addCompoundParam(String id, Object parameter) 
				throws IllegalArgumentException{};			
}
