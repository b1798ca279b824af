/*
 * Receives a live image with its acquisition descriptor and live data, and a closing notice.
 */
package com.jalravik.mbop.api;

public interface LiveListener {
  public void Live(AcquisitionDescriptor acquisitionDescriptor, Image liveImage, LiveData liveData);
  public void Closing();
}
