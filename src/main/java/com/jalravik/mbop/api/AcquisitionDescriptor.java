package com.jalravik.mbop.api;

/**
 * The AcquisitionDescriptor is object that handles Biometric Scenario.<br/>
 * Each AcquisitionDescriptor object contains a list of all possible BiometricItems 
 * associated with a boolean giving the information :	"Is this item activated or not"<br/>
 * AcquisitionDescriptors are constructed with at least the BiometricItems contained in Biometric item Types to Acquire.
 * This object is used to define the Biometric Scenario used for the Enrollment phase 
 * as well as the Acquire Scenario used for the Acquisition phase
 */
public class AcquisitionDescriptor
{
	
  /**
   * This is the address of the native descriptor. 0 means none or already deleted, and getCPtr
   * also maps a null descriptor to 0.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native descriptor. When false, delete only forgets the pointer.
   */
  protected boolean swigCMemOwn;
  /**
   * This is only assigned through setOwner. Holding it keeps the owner reachable for as long as
   * this descriptor is.
   */
  private Object swigOwner;

  /**
   * This wraps an existing native pointer, and cMemoryOwn decides whether this object frees it.
   */
  AcquisitionDescriptor(long cPtr, boolean cMemoryOwn) 
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Constructs a default AcquisitionDescriptor.
   */
  public AcquisitionDescriptor()
  {
	  this(MBOP_WrapJavaJNI.new_AcquisitionDescriptor__SWIG_0(), true);
  }

  /**
   * Copy Constructor
   */
  public AcquisitionDescriptor(AcquisitionDescriptor otherAcquisitionDescriptor)
  {
	  // The source object is passed along with its pointer so it stays reachable during the native
	  // call.
	  this(MBOP_WrapJavaJNI.new_AcquisitionDescriptor__SWIG_1(getCPtr(otherAcquisitionDescriptor), otherAcquisitionDescriptor), true);
  }

  /**
   * Constructs an  AcquisitionDescriptor of the specified Item Type used in the Acquisition.
   */
  public AcquisitionDescriptor(AcquisitionType type)
  {
	  this(MBOP_WrapJavaJNI.new_AcquisitionDescriptor__SWIG_2(type.swigValue()), true);
  }

  static long getCPtr(AcquisitionDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  void setOwner(Object owner) {
    swigOwner = owner;
  }

  protected void finalize()
  {
    delete();
  }

  void delete() 
  {
	  // This shares the lock with SetItemActivation and IsActivated, so the native object cannot
	  // be freed during one of those calls.
	  synchronized (this) {
	      if (swigCPtr != 0) {
	        if (swigCMemOwn) {
	          MBOP_WrapJavaJNI.delete_AcquisitionDescriptor(swigCPtr);
	          // Together with zeroing swigCPtr, this makes repeat calls, including the one from
	          // finalize, free nothing more.
	          swigCMemOwn = false;
	        }
	        swigCPtr = 0;
	      }
	    }
  }

  /**
   * Defines whether a biometric item is activated or not.
   * 
   */
  public void SetItemActivation(BiometricItemType itemType, boolean isItemActivated)
  {
	  synchronized (this) 
	  {
		   MBOP_WrapJavaJNI.AcquisitionDescriptor_SetItemActivation(swigCPtr, this, itemType.swigValue(), isItemActivated);
	  }
  }

  /**
   * Test whether an item is activated or not in the acquisition scenario.
   * 
   */
  public boolean IsActivated(BiometricItemType itemType)
  {
	  synchronized (this) 
	  {
	     return MBOP_WrapJavaJNI.AcquisitionDescriptor_IsActivated(swigCPtr, this, itemType.swigValue());
	  }
  }

 
}
