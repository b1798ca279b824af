/*
 * Checked base exception, so catching it also catches each device subclass that extends it.
 */
package com.jalravik.mbop.api;

public class DeviceErrorException extends Exception{

	private static final long serialVersionUID = 6482457315954410267L;

	public DeviceErrorException(String message)
	{
		super(message);
	}
	
	public DeviceErrorException(java.lang.Exception cause)
	{
		super(cause);
	}
}
