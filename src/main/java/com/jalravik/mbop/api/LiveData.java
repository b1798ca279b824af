/*
 * Wraps a native live-data record and reads its placement, a stretch flag, segmentation boxes, an
 * optional error mask and an optional region-of-interest box through JNI. Ownership follows the
 * same rule as Image. An owning wrapper frees native memory in delete or finalize. A borrowed one
 * keeps its owner in swigOwner. clone produces an owning native copy.
 */
package com.jalravik.mbop.api;

public class LiveData implements Cloneable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  LiveData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * The native clone produces a separate record that this new wrapper owns.
   */
  protected LiveData(LiveData other) throws Exception {
    long cPtr = MBOP_WrapJavaJNI.LiveData_Clone(other.swigCPtr, other);
    swigCMemOwn = true;
    swigCPtr = cPtr;
  }

  static long getCPtr(LiveData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * A borrowed wrapper holds its owner here so the owner's native memory stays alive.
   */
  private Object swigOwner;
  void setOwner(Object owner) {
	  this.swigOwner = owner;
  }
  
  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when owned, then zeroes the pointer so repeated calls and finalize do
   * nothing.
   */
  synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_LiveData(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  public PlacementInformation GetPlacementInformation() throws Exception {
    return PlacementInformation.swigToEnum(MBOP_WrapJavaJNI.LiveData_GetPlacementInformation(swigCPtr, this));
  }

  public boolean IsTooStretched() throws Exception {
    return MBOP_WrapJavaJNI.LiveData_IsTooStretched(swigCPtr, this);
  }

  public Box[] GetSegmentationBoxes() {
    return MBOP_WrapJavaJNI.LiveData_GetSegmentationBoxes(swigCPtr, this);
  }

  public boolean HasErrorMask() {
    return MBOP_WrapJavaJNI.LiveData_HasErrorMask(swigCPtr, this);
  }

  /**
   * The mask is a non-owning Image that stores this object as its owner, so it stays valid while
   * referenced.
   */
  public Image GetErrorMask() throws Exception {
    Image ret = new Image(MBOP_WrapJavaJNI.LiveData_GetErrorMask(swigCPtr, this), false);
    ret.setOwner(this);
    return ret;
  }

  public boolean HasRoiBox() {
    return MBOP_WrapJavaJNI.LiveData_HasRoiBox(swigCPtr, this);
  }

  /**
   * Unlike the error mask, the returned Box takes ownership of its native object, so it needs no
   * owner reference.
   */
  public Box GetRoiBox() throws Exception {
    return new Box(MBOP_WrapJavaJNI.LiveData_GetRoiBox(swigCPtr, this), true);
  }

  /**
   * super.clone only confirms Cloneable; the result is a fresh native copy, or null if the native
   * clone throws.
   */
  @SuppressWarnings("finally")
  public Object clone() {
    try {
      super.clone();
      try {
        return new LiveData(this);
      } catch(Exception e) {}
      return null;
    } catch (CloneNotSupportedException e) {
      return null;  // this should never be reached.
    }
  }

}
