package com.platform.drm;

/**
 * This exception is thrown as a web service which is not implemented in 
 * the wrapper interface or the web service's status is improper.
 * OPENAPI implements a series of serivces ans this exception is thrown 
 * only when the applications enable unsupported or
 * ImproperServiceStatus web service.
 * 
 * @see ImproperServiceStatusException
 *
 * @hidden
 */
class UnsupportedServiceException extends Exception {

	/**
	 * Constructor.
	 * 
	 * @param message Exception message
	 */
	
	public UnsupportedServiceException (String message) {
		// Package-private checked exception. The message is stored as the detail message, and no
		// cause is attached.
		super(message);
	}
}
