/*
 * SWIG director wrapper around a native listener object reached through the raw pointer in
 * swigCPtr. The no-argument constructor allocates the native object, owns it, and connects this
 * instance as director so native calls can reach Java overrides. StateChanged and Closing dispatch
 * to the plain native entry when the object is exactly this class. For a subclass they use the
 * explicit base-class entry instead. delete frees native memory only when owned, then zeroes the
 * pointer so later calls do nothing.
 */
package com.jalravik.mbop.api;

class DeviceStateListenerInternal {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DeviceStateListenerInternal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public DeviceStateListenerInternal() {
    this(MBOP_WrapJavaJNI.new_DeviceStateListenerInternal(), true);
    MBOP_WrapJavaJNI.DeviceStateListenerInternal_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(DeviceStateListenerInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Keeps the owning object reachable for as long as this wrapper is.
   */
  private Object swigOwner;
  void setOwner(Object owner)
  {
	  this.swigOwner = owner;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_DeviceStateListenerInternal(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Changes ownership on both sides: the Java flag and the native director's record.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MBOP_WrapJavaJNI.DeviceStateListenerInternal_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MBOP_WrapJavaJNI.DeviceStateListenerInternal_change_ownership(this, swigCPtr, true);
  }

  public void StateChanged(String deviceName, DeviceState state) {
    if (getClass() == DeviceStateListenerInternal.class) MBOP_WrapJavaJNI.DeviceStateListenerInternal_StateChanged(swigCPtr, this, deviceName, state.swigValue()); else MBOP_WrapJavaJNI.DeviceStateListenerInternal_StateChangedSwigExplicitDeviceStateListenerInternal(swigCPtr, this, deviceName, state.swigValue());
  }

  public void Closing() {
    if (getClass() == DeviceStateListenerInternal.class) MBOP_WrapJavaJNI.DeviceStateListenerInternal_Closing(swigCPtr, this); else MBOP_WrapJavaJNI.DeviceStateListenerInternal_ClosingSwigExplicitDeviceStateListenerInternal(swigCPtr, this);
  }

}
