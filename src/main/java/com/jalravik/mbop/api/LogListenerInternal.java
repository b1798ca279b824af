/*
 * Wraps a native log-listener object as a SWIG director with an ownership flag. ShowMessage
 * forwards a level and message to native code. The ownership methods keep the Java flag and the
 * native side in agreement.
 */
package com.jalravik.mbop.api;

class LogListenerInternal {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LogListenerInternal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public LogListenerInternal() {
    // Creates and owns the native object first, then connects this Java object to it as its
    // director.
    this(MBOP_WrapJavaJNI.new_LogListenerInternal(), true);
    MBOP_WrapJavaJNI.LogListenerInternal_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(LogListenerInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private Object swigOwner;

  void setOwner(Object owner) {
    swigOwner = owner;
  }

  @Override protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_LogListenerInternal(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership before delete, so only the pointer is zeroed and the native object is not
   * freed here.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Changes ownership on both sides, so that delete later frees or skips the native object
   * accordingly.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MBOP_WrapJavaJNI.LogListenerInternal_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MBOP_WrapJavaJNI.LogListenerInternal_change_ownership(this, swigCPtr, true);
  }

  public void ShowMessage(LogLevel logLevel, String msg) {
    // The level travels as its integer value, for example WARNING as 1.
    MBOP_WrapJavaJNI.LogListenerInternal_ShowMessage(swigCPtr, this, logLevel.swigValue(), msg);
  }

}
