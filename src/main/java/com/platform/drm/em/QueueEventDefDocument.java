/*
 * Keeps the single document of queue event definitions, created lazily under the class lock with
 * root name QueueEventDefinition. A lookup by id rebuilds a QueueEventDefinition from its element.
 * add serialises a definition as the common event fields plus a Queue child.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import org.w3c.dom.Element;

class QueueEventDefDocument extends EventDefDocument implements EventConstants {

	//singleton
	private static QueueEventDefDocument s_this=null;

	private QueueEventDefDocument() throws DRMException{
		initDocument("QueueEventDefinition");
	}

	static synchronized QueueEventDefDocument getInstance()
			throws DRMException{
		if(s_this==null){
			s_this=new QueueEventDefDocument();
		}
                return s_this;
	}

	protected EventDefinition getEventDefinition(String id)
				throws DRMException{
		Element eventElement=getEventElement(id);

		if(eventElement==null){
			Debug.print(this,"getEventDefinition",4,
				true, "Event not found: ", id);
			// An unknown id yields null rather than an exception, so callers must check.
			return null;
		}

		return new QueueEventDefinition(eventElement);
	}

	protected void add(EventDefinition ed) throws DRMException{
		Element ul = createUniqElement(ed);
		updateDocument(ADD, m_rootElement, ul, null);
	}

	protected Element createUniqElement(EventDefinition ed) throws DRMException{
		// Only queue definitions may be passed; any other EventDefinition subclass fails this cast
		// with ClassCastException.
		QueueEventDefinition qed = (QueueEventDefinition)ed;
		Element outElement = super.createEventElement(qed);		
		String queue = qed.getQueue();
		outElement.appendChild(createNodeWithText("Queue", queue));
		return outElement;
	}

	protected String getDocType(){
		return "QueueEventDefinition";
	}

}
