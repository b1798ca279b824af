/*
 * DeviceErrorException subclass built from a message or a wrapped cause, which can be caught apart
 * from its base class.
 */
package com.jalravik.mbop.api;

public class DeviceCaptureTimeoutException extends DeviceErrorException{

	private static final long serialVersionUID = -1557709537294999655L;

	public DeviceCaptureTimeoutException(String message)
	{
		super(message);
	}
	
	public DeviceCaptureTimeoutException(java.lang.Exception cause)
	{
		super(cause);
	}
}
