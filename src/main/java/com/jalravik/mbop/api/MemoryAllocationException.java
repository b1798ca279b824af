package com.jalravik.mbop.api;

/**
 * Thrown to indicate that a memory allocation failed.
 */
public class MemoryAllocationException extends Exception {
	
	private static final long serialVersionUID = 872787622147534629L;

	public MemoryAllocationException(String message) {
		super(message);
	}
	
	/**
	 * Message becomes cause.toString(), or null when cause is null.
	 */
	public MemoryAllocationException(java.lang.Exception cause) {
		super(cause);
	}

}
