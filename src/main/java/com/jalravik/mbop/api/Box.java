/*
 * Java handle to a native box given by center, width, height and a float orientation, and every
 * getter forwards the stored pointer to MBOP_WrapJavaJNI. Each of the three package-private
 * constructors allocates a new native box that this wrapper owns and that delete frees once.
 */
package com.jalravik.mbop.api;

public class Box {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  Box(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(Box obj) {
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
   * Synchronized, and it zeroes the pointer, so a finalizer run after an explicit delete does
   * nothing. A pointer adopted with cMemoryOwn false is dropped without being freed.
   */
  synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_Box(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  Box() {
    this(MBOP_WrapJavaJNI.new_Box__SWIG_0(), true);
  }

  Box(long aCenterX, long aCenterY, long aWidth, long aHeight, float aRadian) {
    this(MBOP_WrapJavaJNI.new_Box__SWIG_1(aCenterX, aCenterY, aWidth, aHeight, aRadian), true);
  }

  /**
   * A null source box passes pointer 0, which getCPtr returns for null.
   */
  Box(Box aOtherBox) {
    this(MBOP_WrapJavaJNI.new_Box__SWIG_2(Box.getCPtr(aOtherBox), aOtherBox), true);
  }

  public long GetCenterX() {
    return MBOP_WrapJavaJNI.Box_GetCenterX(swigCPtr, this);
  }

  public long GetCenterY() {
    return MBOP_WrapJavaJNI.Box_GetCenterY(swigCPtr, this);
  }

  public long GetWidth() {
    return MBOP_WrapJavaJNI.Box_GetWidth(swigCPtr, this);
  }

  public long GetHeight() {
    return MBOP_WrapJavaJNI.Box_GetHeight(swigCPtr, this);
  }

  public float GetOrientation() {
    return MBOP_WrapJavaJNI.Box_GetOrientation(swigCPtr, this);
  }

  public boolean IsOK() {
    return MBOP_WrapJavaJNI.Box_IsOK(swigCPtr, this);
  }

/**
 * This field is here to store reference on JAVA objects and be sure the GC
 * will not delete them before the deletion of this objet
 */
  private Object swigOwner;

}
