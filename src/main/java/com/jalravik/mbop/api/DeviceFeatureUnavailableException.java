/*
 * DeviceErrorException subclass built from a message or a wrapped cause, which can be caught apart
 * from its base class.
 */
package com.jalravik.mbop.api;

public class DeviceFeatureUnavailableException extends DeviceErrorException{

	private static final long serialVersionUID = -1458067588876767451L;

	public DeviceFeatureUnavailableException(String message)
	{
		super(message);
	}
	
	public DeviceFeatureUnavailableException(java.lang.Exception cause)
	{
		super(cause);
	}
}
