/*
 * Callback contract for acquisition state changes and the closing notice.
 */
package com.jalravik.mbop.api;

import java.io.Serializable;

public interface AcquisitionStateListener extends Serializable {

	public abstract void StateChanged(AcquisitionState state);

	public abstract void Closing();
}
