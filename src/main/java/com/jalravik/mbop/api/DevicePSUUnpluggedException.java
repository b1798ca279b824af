/*
 * DeviceErrorException subclass built from a message or a wrapped cause, which can be caught
 * separately.
 */
package com.jalravik.mbop.api;

public class DevicePSUUnpluggedException extends DeviceErrorException{

	private static final long serialVersionUID = 4349517345234348903L;

	public DevicePSUUnpluggedException(String message)
	{
		super(message);
	}
	
	public DevicePSUUnpluggedException(java.lang.Exception cause)
	{
		super(cause);
	}
}
