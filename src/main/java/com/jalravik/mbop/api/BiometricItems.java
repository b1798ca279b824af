package com.jalravik.mbop.api;

/**
 * Wraps a native object through a raw pointer. The native memory is freed only when this wrapper
 * owns it.
 */
class BiometricItems {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BiometricItems(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BiometricItems obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  void setOwner(Object owner) {
	swigOwner = owner;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * This can be called repeatedly. The first call frees owned memory and clears the pointer, so
   * later calls and finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_BiometricItems(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  public boolean IsModified(BiometricItemType aItemType) {
    return MBOP_WrapJavaJNI.BiometricItems_IsModified(swigCPtr, this, aItemType.swigValue());
  }

  public long GetNbItems() {
    return MBOP_WrapJavaJNI.BiometricItems_GetNbItems(swigCPtr, this);
  }

  /**
   * Throws IllegalArgumentException if the native side returns a state code that
   * BiometricItemState lacks.
   */
  public BiometricItemState GetNewState(BiometricItemType aItemType) {
    return BiometricItemState.swigToEnum(MBOP_WrapJavaJNI.BiometricItems_GetNewState(swigCPtr, this, aItemType.swigValue()));
  }

/**
 * This field is here to store reference on JAVA objects and be sure the GC
 * will not delete them before the deletion of this objet
 */
  private Object swigOwner;

}
