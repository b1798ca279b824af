package com.jalravik.mbop.api;

/**
 * This Exception is thrown when LoadLibrary fails to load dlls
 * 
 */
public class LoaderException extends Exception {
	private static final long serialVersionUID = 2075616275503147335L;

	/**
	 * Package-private, so only this package can wrap failures in it.
	 */
	LoaderException( Throwable cause ) {
		super( cause.toString() );
		initCause( cause );
	}
}
