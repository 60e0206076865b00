package com.platform.drm;

/**
 * This exception is thrown as an SOAP object can not be
 * instanciated by the SOAPObjectFactory since the calss of
 * the object is unregisted.
 * 
 * @see SOAPObjectFactory
 *
 */
class UnregistedSOAPObjectException extends Exception {

	/**
	 * Constructor.
	 * 
	 * @param message Exception message
	 */
	
	public UnregistedSOAPObjectException (String message) {
		// The message is kept as the detail message returned by getMessage.
		super(message);
	}
}
