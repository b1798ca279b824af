/*
 * Java peer of a native state-listener object that the native side can call back into. The
 * constructor creates the native object, which this wrapper owns, then director_connect links it
 * to this Java instance. A subclass overrides StateChanged or Closing to receive callbacks, and
 * the ownership methods decide whether delete or finalize frees the native object.
 */
package com.jalravik.mbop.api;

class AcquisitionStateListenerInternal {
	  private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  public AcquisitionStateListenerInternal(long cPtr, boolean cMemoryOwn)
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }
	  
	  public static long getCPtr(AcquisitionStateListenerInternal obj)
	  {
	    return obj == null ? 0L : obj.swigCPtr;
	  }
	  
	  private Object swigOwner;
	  void setOwner(Object owner) {
	    swigOwner = owner;
	  }
	  
	  protected void finalize() {
	    delete();
	  }
	  
	  /**
	   * The pointer is zeroed on the first call, so later calls do nothing; the native object is
	   * freed only while the ownership flag is set.
	   */
	  public synchronized void delete() {
	    if (swigCPtr != 0L) {
	      if (swigCMemOwn) {
	        MBOP_WrapJavaJNI.delete_AcquisitionStateListenerInternal(swigCPtr);
	        swigCMemOwn = false;
	      }
	      swigCPtr = 0L;
	    }
	  }
	  
	  /**
	   * Clearing the ownership flag before delete means only the pointer is dropped here and the
	   * native object is left alone.
	   */
	  protected void swigDirectorDisconnect() {
	    swigCMemOwn = false;
	    delete();
	  }
	  
	  /**
	   * Updates the Java flag and informs the native side in the same step, so both sides agree on
	   * who frees the object.
	   */
	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_change_ownership(this, swigCPtr, false);
	  }
	  
	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_change_ownership(this, swigCPtr, true);
	  }
	  
	  public void StateChanged(AcquisitionState acquisitionState) {
	    // When the runtime class is exactly this one, the plain native entry is used; a subclass
	    // calling this method through super goes through the SwigExplicit entry, so the call is
	    // not dispatched back into its own override.
	    if (getClass() == AcquisitionStateListenerInternal.class) MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_StateChanged(swigCPtr, this, acquisitionState.swigValue()); else {
	      MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_StateChangedSwigExplicitAcquisitionStateListenerInternal(swigCPtr, this, acquisitionState.swigValue());
	    }
	  }
	  
	  public void Closing() {
	    if (getClass() == AcquisitionStateListenerInternal.class) MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_Closing(swigCPtr, this); else
	      MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_ClosingSwigExplicitAcquisitionStateListenerInternal(swigCPtr, this);
	  }
	  
	  public AcquisitionStateListenerInternal() {
	    // The native object is created owned, with the flag set to true, and is connected to this
	    // instance only after this(...) has stored the pointer and the flag that director_connect
	    // reads.
	    this(MBOP_WrapJavaJNI.new_AcquisitionStateListenerInternal(), true);
	    MBOP_WrapJavaJNI.AcquisitionStateListenerInternal_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }
	}
