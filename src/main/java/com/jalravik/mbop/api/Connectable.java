/*
 * Contract to attach to an Acquisition through Connect and detach through Disconnect.
 */
package com.jalravik.mbop.api;

public interface Connectable {
	
	void Connect(Acquisition acquisition) throws Exception;
	
	void Disconnect();

}
