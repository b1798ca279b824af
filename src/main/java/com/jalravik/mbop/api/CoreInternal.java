/*
 * Holds a native core pointer and forwards each call, with that pointer and this wrapper, to
 * MBOP_WrapJavaJNI. The public four-argument constructor creates a native core that this wrapper
 * owns and frees in delete. The acquisition factories wrap returned pointers with ownership false,
 * so deleting those wrappers leaves the native acquisitions in place, and a returned pointer of 0
 * becomes null.
 */
package com.jalravik.mbop.api;

class CoreInternal {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing pointer, and cMemoryOwn decides whether delete frees it.
   */
  public CoreInternal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  } 

  /**
   * A null wrapper maps to pointer 0.
   */
  public static long getCPtr(CoreInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Keeps owner reachable for as long as this wrapper is reachable.
   */
  void setOwner(Object owner) {
	swigOwner = owner;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native core only while it is owned, then zeroes the pointer, so later calls and the
   * finalizer do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_CoreInternal(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }

  public AcquisitionInternal RestoreAcquisition(byte[] aBlob, String aPath) throws Exception {
		long acquisitionPtr = MBOP_WrapJavaJNI.CoreInternal_RestoreAcquisition(swigCPtr, this, aBlob, aPath);
		return acquisitionPtr == 0 ? null : new AcquisitionInternal(acquisitionPtr, false);
  }

  public CoreInternal(LogListenerInternal alistener, LogLevel alevel, boolean aFullLicence, byte[] aSpecificLicence) throws Exception {
    // Passes the listener's native pointer together with the Java listener object, and passes the
    // log level as its integer code.
    this(MBOP_WrapJavaJNI.new_CoreInternal(LogListenerInternal.getCPtr(alistener), alistener, alevel.swigValue(), aFullLicence, aSpecificLicence), true);
  }

  public void Close() throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_Close(swigCPtr, this);
  }

  /**
   * Both the listener's pointer and the listener object go to the native side. Core's device
   * listener calls this when it is created and calls the unregister method below on Closing.
   */
  public void RegisterDeviceStateListener(DeviceStateListenerInternal aCallback) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_RegisterDeviceStateListener(swigCPtr, this, DeviceStateListenerInternal.getCPtr(aCallback), aCallback);
  }

  public void UnregisterDeviceStateListener(DeviceStateListenerInternal aCallback) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_UnregisterDeviceStateListener(swigCPtr, this, DeviceStateListenerInternal.getCPtr(aCallback), aCallback);
  }

  public AcquisitionInternal CreateAcquisition(AcquisitionDescriptor aSerialisationDescriptor, AcquisitionDescriptor aSerialisationSLapDescriptor, String aPath, ItemTemplatePair[] aPaddings) throws Exception {
	// Converts the paddings to native handles. Null or empty input gives a null array, while two
	// pairs give a long[2] of their getHandle values in the same order. A null element throws
	// NullPointerException.
	long[] paddings = null; 
	if(aPaddings != null && aPaddings.length > 0) {
		paddings = new long[aPaddings.length];
		for(int i = 0;i<aPaddings.length;i++) {
			paddings[i] = aPaddings[i].getHandle();
		}
	}
    long acquisitionPtr = MBOP_WrapJavaJNI.CoreInternal_CreateAcquisition(swigCPtr, this, AcquisitionDescriptor.getCPtr(aSerialisationDescriptor), aSerialisationDescriptor, AcquisitionDescriptor.getCPtr(aSerialisationSLapDescriptor), aSerialisationSLapDescriptor, aPath, paddings);
    return acquisitionPtr == 0 ? null : new AcquisitionInternal(acquisitionPtr, false);
  }

  public SingleAcquisition CreateSingleAcquisition(String aPath) throws Exception {
	long acquisitionPtr = MBOP_WrapJavaJNI.CoreInternal_CreateSingleAcquisition(swigCPtr, this, aPath);
	// Pointer 0 yields null, and any other pointer gets a SingleAcquisition that does not own it.
	return acquisitionPtr == 0 ? null : new SingleAcquisition(acquisitionPtr, false);
  }

  public String[] GetDevicesList() throws Exception {
    return MBOP_WrapJavaJNI.CoreInternal_GetDevicesList(swigCPtr, this);
  }

  public void InitializeDevice(String aDeviceName) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_InitializeDevice(swigCPtr, this, aDeviceName);
  }

  public void CloseDevice(String aDeviceName) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_CloseDevice(swigCPtr, this, aDeviceName);
  }

  public void ForceDeviceCalibration(String aDeviceName) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_ForceDeviceCalibration(swigCPtr, this, aDeviceName);
  }

  public boolean HasParameter(String aKey) throws Exception {
    return MBOP_WrapJavaJNI.CoreInternal_HasParameter(swigCPtr, this, aKey);
  }

  public String GetParameter(String aKey) throws Exception {
    return MBOP_WrapJavaJNI.CoreInternal_GetParameter(swigCPtr, this, aKey);
  }

  public void SetParameter(String aKey, String aValue) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_SetParameter(swigCPtr, this, aKey, aValue);
  }

  public void SetDeviceUI(String aDeviceName, String aUI) throws Exception {
    MBOP_WrapJavaJNI.CoreInternal_SetDeviceUI(swigCPtr, this, aDeviceName, aUI);
  }

/**
 * This field is here to store reference on JAVA objects and be sure the GC
 * will not delete them before the deletion of this objet
 */
  private Object swigOwner;

}
