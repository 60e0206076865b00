/*
 * Holds whether an event sends mail, the tag name used for the address, and the address itself,
 * and converts them to and from a DOM element. The element constructor reads Enabled and Mail
 * children. toElement writes a Notification element back, or writes nothing when the notification
 * is off and has no address.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Notification implements EventConstants {

	private boolean m_enabled=false;

	/**
	 * Used as the tag name of the address element that toElement writes; the element constructor
	 * reads back only a child named Mail.
	 */
	private String m_device="Mail";

 	private String m_destination;

	public Notification() {
		this(false,"Mail","");
	}


	public Notification(boolean enabled, String destination) {
		this(enabled,"Mail",destination);
	}

	Notification(boolean enabled,String device,String destination) {
		m_enabled=enabled;
		m_device=device;
		m_destination=destination;
	}

	/**
	 * Only direct children are scanned, so a later Enabled or Mail child overrides an earlier one,
	 * and Enabled text other than exactly "true" disables. Any failure while reading becomes
	 * DRMException 6030.
	 */
	Notification(Element element) throws DRMException{
		try{
			String value = null;
			Node node = null;
			NodeList children = element.getChildNodes();
			for(int i=0;i<children.getLength();i++){
				node = children.item(i);

				if(node.getNodeName().equals("Enabled")){
					value = DefaultDocument.getElementText(node);
					setEnabled(value.equals("true"));
				}
                                else if(node.getNodeName().equals("Mail")) {
                                  String destination = DefaultDocument.getElementText(node);
                                  setDevice(node.getNodeName());
                                  setDestination(destination);
                                }
			}
		}
		catch(Exception e){
			Debug.print(this,"constructor",e);
			throw new DRMException(6030,"Invalid mail address");
		}

	}
	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled=enabled;
	}

	Element toElement(Document doc) throws DRMException{
		Element outEle=null;
		// A missing or empty address is allowed only when disabled: then no element is written and
		// the caller gets null. If enabled with no address, this throws 6021.
		if((m_destination==null) || m_destination.equals("")){
			if(!m_enabled){//notification disabled return null
				return null;
			}
			else{
				throw new DRMException(6021,
					"e-mail address is undefined");
			}
		}

		try{
			String enabled = (m_enabled)? "true": "false";
			outEle=doc.createElement("Notification");
			outEle.appendChild(DefaultDocument.createNodeWithText(doc,"Enabled",
				enabled));
			outEle.appendChild(DefaultDocument.createNodeWithText(doc,m_device,
				m_destination));
		}
		catch(Exception e){
			Debug.print(this,"toElement",e);
			throw new DRMException(6020,
				"Could not save mail address");
		}

		return outEle;
	}

	public String getDevice() {
		return m_device;
	}

	public void setDevice(String device) {
		m_device = device;
	}

	public String getDestination() {
		// Never returns null: both null and empty come back as "", so callers test with
		// equals("").
		if((m_destination==null) || m_destination.equals("")){
			Debug.print(this,"getDestination",4,true,
				"invalid destination");
			return "";
		}
		return m_destination;
	}

	public void setDestination(String destination) {
		m_destination=destination;
	}

	public void display(){
		System.err.println("*** ENTER Notification.display() ***");
		System.err.println("    device=<" + m_device + ">");
		System.err.println("    destination=<" + m_destination + ">");

		System.err.println("*** EXIT Notification.display() ***");
	}

}
