/*
 * Subclass of DeviceErrorException, built from a message or a wrapped cause, that can be caught
 * before its base.
 */
package com.jalravik.mbop.api;

public class DeviceEnumerationFailedException extends DeviceErrorException{

	private static final long serialVersionUID = 4096096449620601123L;

	public DeviceEnumerationFailedException(String message)
	{
		super(message);
	}
	
	public DeviceEnumerationFailedException(java.lang.Exception cause)
	{
		super(cause);
	}
}
