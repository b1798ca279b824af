/*
 * SWIG director wrapper around a native item-state listener reached through the pointer in
 * swigCPtr. The no-argument constructor allocates and owns the native object, then connects this
 * instance as director so native callbacks reach Java overrides. StateChanged passes both the
 * native pointer and the Java object for the item collection. It uses the plain native entry for
 * this exact class and the explicit base-class entry for subclasses. delete frees native memory
 * only when owned, then zeroes the pointer.
 */
package com.jalravik.mbop.api;

class ItemStateListenerInternal {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ItemStateListenerInternal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ItemStateListenerInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  
/**
 * Keeps the owning object reachable while this wrapper lives.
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
        MBOP_WrapJavaJNI.delete_ItemStateListenerInternal(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first means delete only drops the pointer and does not free the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates both the Java flag and the native director's ownership record.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MBOP_WrapJavaJNI.ItemStateListenerInternal_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MBOP_WrapJavaJNI.ItemStateListenerInternal_change_ownership(this, swigCPtr, true);
  }

  public void StateChanged(BiometricItems newStates) {
    if (getClass() == ItemStateListenerInternal.class) MBOP_WrapJavaJNI.ItemStateListenerInternal_StateChanged(swigCPtr, this, BiometricItems.getCPtr(newStates), newStates); else MBOP_WrapJavaJNI.ItemStateListenerInternal_StateChangedSwigExplicitItemStateListenerInternal(swigCPtr, this, BiometricItems.getCPtr(newStates), newStates);
  }

  public void Closing() {
    if (getClass() == ItemStateListenerInternal.class) MBOP_WrapJavaJNI.ItemStateListenerInternal_Closing(swigCPtr, this); else MBOP_WrapJavaJNI.ItemStateListenerInternal_ClosingSwigExplicitItemStateListenerInternal(swigCPtr, this);
  }

  public ItemStateListenerInternal() {
    this(MBOP_WrapJavaJNI.new_ItemStateListenerInternal(), true);
    MBOP_WrapJavaJNI.ItemStateListenerInternal_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
