/*
 * Wraps a pointer to a native live-listener object, together with a flag saying whether this
 * wrapper owns it. The no-argument constructor creates the native object and owns it. delete frees
 * an owned object and clears the pointer; finalize also runs it.
 */
package com.jalravik.mbop.api;

class LiveListenerInternal {
  private long swigCPtr;
  protected boolean swigCMemOwn;

	public LiveListenerInternal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public LiveListenerInternal() {
    swigCMemOwn = true;
    swigCPtr = MBOP_WrapJavaJNI.new_LiveListenerInternal(this);
	}

  /**
   * Yields 0 for a null wrapper, so callers can always get a pointer value.
   */
  public static long getCPtr(LiveListenerInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private Object swigOwner;

  void setOwner(Object owner) {
    swigOwner = owner;
  }

  @Override protected void finalize() {
    delete();
  }

  /**
   * The pointer is zeroed after the first call, so later calls, including the one from finalize,
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_LiveListenerInternal(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

	public void Live(AcquisitionDescriptor acqDesc, Image liveImage, LiveData liveData) {}

	public void Closing() {}

}
