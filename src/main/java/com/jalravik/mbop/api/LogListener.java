/*
 * Callback contract for receiving a log message with its severity.
 */
package com.jalravik.mbop.api;

public interface LogListener {
	public void ShowMessage(LogLevel level, String msg);
}
