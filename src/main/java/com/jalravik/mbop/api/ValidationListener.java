package com.jalravik.mbop.api;

/**
 * Validation returns the verdict on the data passed to it; Closing signals that no further calls
 * follow.
 */
public interface ValidationListener {
	/**
	 * Called with captured biometric data to be validated.
	 *
	 * @return the result of the validation
	 */
	boolean Validation(BiometricData data);

	/**
	 * Called when the listener is being closed.
	 */
	void Closing();
}
