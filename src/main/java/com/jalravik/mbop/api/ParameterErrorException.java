package com.jalravik.mbop.api;

/**
 * Thrown to indicate that an invalid set of parameters have been provided to a function.
 */
public class ParameterErrorException extends Exception {

	/**
	 * Fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 3906036374354248461L;
	
	public ParameterErrorException(String message) {
		super(message);
	}
	
	public ParameterErrorException(java.lang.Exception cause) {
		super(cause);
	}

}
