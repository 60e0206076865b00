package com.platform.drm;

/**
 * The UnsupportedCommBrokerException is thrown when any program uses
 * a wrong protocol that the specified product does not support to 
 * communicate with the product.
 */

public class UnsupportedCommBrokerException extends Exception {
	
	public UnsupportedCommBrokerException (String message) {
		// The message becomes the detail message returned by getMessage.
		super(message);
	}
}
