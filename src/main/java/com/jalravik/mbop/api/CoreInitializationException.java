/*
 * Checked exception built from either a message or a wrapped Exception, which becomes its cause.
 */
package com.jalravik.mbop.api;

public class CoreInitializationException extends Exception{

	private static final long serialVersionUID = 8205378556777032708L;

	public CoreInitializationException(String message)
	{
		super(message);
	}
	
	public CoreInitializationException(java.lang.Exception cause)
	{
		super(cause);
	}
}
