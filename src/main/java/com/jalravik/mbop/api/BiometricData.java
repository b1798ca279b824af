/*
 * Wraps one native biometric capture held as a raw pointer. It gives access to the capture's
 * image, segmentation boxes, segmented images, descriptor, templates, quality scores and error
 * flags through MBOP_WrapJavaJNI. Child wrappers are created non-owning and are handed this object
 * through setOwner. Copying goes through a native clone that the new wrapper owns, and delete or
 * finalize frees an owned native object once.
 */
package com.jalravik.mbop.api;

public class BiometricData
  implements Cloneable
{

	  /** No error */
	  public static final int ERROR_FLAG_NONE = 0x00;

	  /**
	   * Every flag except NONE is a single bit, so GetErrorFlags can return several at once; for
	   * example, 0x9000 is TOO_BRIGHT together with POOR_QUALITY, and each flag is tested with a
	   * bitwise AND.
	   */
	  public static final int ERROR_FLAG_ROLL_SHIFTED = 0x01;

	  public static final int ERROR_FLAG_ROLL_LIFTED = 0x02;

	  public static final int ERROR_FLAG_ROLL_INTERRUPTED = 0x04;

	  public static final int ERROR_FLAG_ROLL_WRONG_ORIENT = 0x08;
	  public static final int ERROR_FLAG_ROLL_WRONG_BOUNDS = 0x10;
	  public static final int ERROR_FLAG_ROLL_WRONG_INTERSECT = 0x20;

	  public static final int ERROR_FLAG_ROLL_MERGE_PATH_OUTSIDE = 0x40;

	  /** Global condition that indicates a fraud */
	  public static final int ERROR_FLAG_FAKE_FINGER_DETECTED_GLOBAL = 0x0100;

	  /** Local fraud or probe-error (detected for some fingers) */
	  public static final int ERROR_FLAG_FAKE_FINGER_DETECTED_LOCAL = 0x0200;

	  public static final int ERROR_FLAG_QC_TOO_BRIGHT = 0x1000;
	  public static final int ERROR_FLAG_QC_TOO_DARK = 0x2000;
	  public static final int ERROR_FLAG_QC_BAD_CONTRAST = 0x4000;
	  public static final int ERROR_FLAG_QC_POOR_QUALITY = 0x8000;
	  public static final int ERROR_FLAG_QC_FEW_MINUTIAE = 0x10000;
	  public static final int ERROR_FLAG_QC_LOW_SURFACE = 0x20000;

	  /** Bad NFIQ (NIST Fingerprint Image Quality) value */
	  public static final int ERROR_FLAG_QC_BAD_NFIQ = 0x40000;

	  /** A fingerprint is duplicate into the acquisition */
	  public static final int ERROR_FLAG_SC_DUPLICATE = 0x100000;

	  /** Right and left hand are detected probably inverted */
	  public static final int ERROR_FLAG_SC_INVERTED_HANDS = 0x200000;

	  /** A captured fingerprint is probably on the wrong position */
	  public static final int ERROR_FLAG_SC_MISPLACED_FINGER = 0x400000;

	  /** Internal inconsistency for the detection */
	  public static final int ERROR_FLAG_SC_INCONSISTENCY = 0x800000;

	  /** The acquisition was stopped before to get the desired number of fingers, movement too fast */
	  public static final int ERROR_FLAG_ACQ_TOO_FAST = 0x1000000;

	  /** The acquisition was stopped before to get the desired number of fingers, hands too inclined */
	  public static final int ERROR_FLAG_ACQ_TOO_INCLINED = 0x2000000;

  /**
   * Native address of the capture; it becomes 0 after delete.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  BiometricData(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Makes an independent native copy that this wrapper owns, and shares the source's owner so that
   * the same object stays reachable from both wrappers.
   */
  protected BiometricData(BiometricData other)
    throws Exception
  {
    long cPtr = MBOP_WrapJavaJNI.BiometricData_Clone(other.swigCPtr, other);
    swigCMemOwn = true;
    swigCPtr = cPtr;
    swigOwner = other.swigOwner;
  }
  
  static long getCPtr(BiometricData obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  private Object swigOwner;
  void setOwner(Object owner) {
    swigOwner = owner;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Package-private, unlike the other wrappers; it frees the native object only when owned, then
   * zeroes the pointer so repeated calls do nothing.
   */
  synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_BiometricData(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0L;
    }
  }
  
  public boolean HasSegmentationBox(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_HasSegmentationBox(swigCPtr, this, type.swigValue());
  }
  
  public Box GetSegmentationBox(BiometricItemType type)
    throws Exception
  {
    // A native result of 0 means there is no box, and null is returned; otherwise the wrapper is
    // built with ownership false and is given this object as its owner.
    Box ret = null;
    long cPtr = MBOP_WrapJavaJNI.BiometricData_GetSegmentationBox(swigCPtr, this, type.swigValue());
    if(cPtr != 0){
    	ret = new Box(cPtr, false);
    	ret.setOwner(this);
    }
    
    return ret;
  }
  
  public Image GetImage()
    throws Exception
  {
    long cPtr = MBOP_WrapJavaJNI.BiometricData_GetImage(swigCPtr, this);
    Image ret = null;
    if(cPtr != 0){
    	ret = new Image(cPtr, false);
    	ret.setOwner(this);
    }
    
    return ret;
  }
  
  public boolean HasImage()
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_HasImage(swigCPtr, this);
  }
  
  public AcquisitionDescriptor GetDescriptor()
    throws Exception
  {
    long cPtr = MBOP_WrapJavaJNI.BiometricData_GetDescriptor(swigCPtr, this);
    AcquisitionDescriptor ret = null;
    if(cPtr != 0){
    	ret = new AcquisitionDescriptor(cPtr, false);
    	ret.setOwner(this);
    }
    
    return ret;
  }
  
  public boolean HasTemplate(BiometricItemType type, TemplateFormat template)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_HasTemplate(swigCPtr, this, type.swigValue(), template.swigValue());
  }
  
  public byte[] GetTemplate(BiometricItemType type, TemplateFormat template)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_GetTemplate(swigCPtr, this, type.swigValue(), template.swigValue());
  }
  
  @Deprecated
  public boolean HasQuality(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_HasQuality(swigCPtr, this, type.swigValue());
  }
  
  @Deprecated
  public int GetQuality(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_GetQuality(swigCPtr, this, type.swigValue());
  }
  
  public int GetNfiq(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_GetNfiqQuality(swigCPtr, this, type.swigValue());
  }
  
  public boolean HasSegmentedImage(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_HasSegmentedImage(swigCPtr, this, type.swigValue());
  }
  
  public Image GetSegmentedImage(BiometricItemType type)
    throws Exception
  {
    long cPtr = MBOP_WrapJavaJNI.BiometricData_GetSegmentedImage(swigCPtr, this, type.swigValue());
    Image ret = null;
    if(cPtr != 0){
    	ret = new Image(cPtr, false);
    	ret.setOwner(this);
    }
    
    return ret;
  }
  
  /**
   * The returned int combines the ERROR_FLAG bits above for the given item; 0 equals
   * ERROR_FLAG_NONE.
   */
  public int GetErrorFlags(BiometricItemType type)
    throws Exception
  {
    return MBOP_WrapJavaJNI.BiometricData_GetErrorFlags(swigCPtr, this, type.swigValue());
  }
  
  @Override
	public Object clone(){
		try {
			// The result of super.clone is discarded; the copy comes from the native-cloning
			// constructor. If that constructor throws, the exception is swallowed and null is
			// returned.
			super.clone();
			try {
				return new BiometricData(this);
			} catch (Exception e) {				
			}
		} catch (CloneNotSupportedException e) {}

		return null;
	}
  
}
