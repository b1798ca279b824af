package com.jalravik.mbop.api;

/**
 * Shares its simple name with java.lang.Exception, so inside this package the JDK type must be
 * written fully qualified.
 */
public class Exception extends java.lang.Exception {

	private static final long serialVersionUID = 5733675392503105296L;

	/**
	 * Constructor for Mbop.Exceptions
	 * 
	 * @param errorMessage Error message returned from the interface
	 */
	public Exception(String errorMessage) {
		super(errorMessage);
	}

	public Exception(java.lang.Exception innerException) {
		super(innerException);
	}

	/**
	 * @deprecated Use Exception.getMessage instead of this
	 */
	@Deprecated
	public String getErrorMessage() {
		return this.getMessage();
	}

}
