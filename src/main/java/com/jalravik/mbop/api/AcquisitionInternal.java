/*
 * Wraps a native acquisition object held as a raw pointer, and forwards each Java call to a
 * matching MBOP_WrapJavaJNI entry, passing both the pointer and this wrapper. Enum arguments go
 * out as their swigValue integers, and native integers come back through swigToEnum or
 * ErrorCode.nativeToEnum. Listener and descriptor arguments go out as a pair: the native pointer
 * from getCPtr and the Java object itself. Close, delete and finalize share the ownership flag and
 * the pointer, so after delete has cleared the pointer, every later call hands 0 to the native
 * side.
 */
package com.jalravik.mbop.api;

class AcquisitionInternal {
	  /**
	   * Native address of the wrapped acquisition; it is set to 0 by delete, and all methods below
	   * pass it unchanged to the native layer.
	   */
	  private long swigCPtr;
	  /**
	   * When true, delete frees the native object through delete_AcquisitionInternal; when false,
	   * delete only forgets the pointer.
	   */
	  protected boolean swigCMemOwn;
	  
	  public AcquisitionInternal(long cPtr, boolean cMemoryOwn)
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }
	  
	  /**
	   * A null wrapper maps to 0, so callers can pass null listeners or descriptors without a
	   * separate check.
	   */
	  public static long getCPtr(AcquisitionInternal obj)
	  {
	    return obj == null ? 0L : obj.swigCPtr;
	  }
	  
	  /**
	   * Holds whatever object setOwner is given, which keeps that object reachable for as long as
	   * this wrapper is reachable.
	   */
	  private Object swigOwner;
	  void setOwner(Object owner) 
	  {
	    swigOwner = owner;
	  }
	  
	  /**
	   * Runs delete when the garbage collector reclaims this wrapper, so an owned native object is
	   * freed even if no one calls delete explicitly.
	   */
	  protected void finalize()
	  {
	    delete();
	  }
	  
	  /**
	   * Repeated calls are harmless: the first call frees the native object if it is owned and
	   * zeroes the pointer, and later calls find the pointer at 0 and do nothing.
	   */
	  public synchronized void delete()
	  {
	    if (swigCPtr != 0L) {
	      if (swigCMemOwn) {
	        MBOP_WrapJavaJNI.delete_AcquisitionInternal(swigCPtr);
	        swigCMemOwn = false;
	      }
	      swigCPtr = 0L;
	    }
	  }
	  
	  public byte[] StopAndSave()
	    throws Exception
	  {
	    return MBOP_WrapJavaJNI.AcquisitionInternal_StopAndSave(swigCPtr, this);
	  }
	  
	  public void Close()
	    throws Exception
	  {
	    // Locks the same monitor as the synchronized delete, so Close and delete cannot
	    // interleave; afterwards the ownership flag is set, so the next delete or finalize frees
	    // the native object.
	    synchronized (this) {
	      MBOP_WrapJavaJNI.AcquisitionInternal_Close(swigCPtr, this);
	      swigCMemOwn = true;
	    }
	  }
	  
	  public void RegisterItemStateListener(ItemStateListenerInternal listener)
	    throws Exception
	  {
	    // The listener's native pointer and the Java object are both forwarded; a null listener is
	    // sent as pointer 0 because getCPtr maps null to 0.
	    MBOP_WrapJavaJNI.AcquisitionInternal_RegisterItemStateListener(swigCPtr, this, ItemStateListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void UnregisterItemStateListener(ItemStateListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_UnregisterItemStateListener(swigCPtr, this, ItemStateListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void RegisterAcquisitionStateListener(AcquisitionStateListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_RegisterAcquisitionStateListener(swigCPtr, this, AcquisitionStateListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void UnregisterAcquisitionStateListener(AcquisitionStateListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_UnregisterAcquisitionStateListener(swigCPtr, this, AcquisitionStateListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void RegisterLiveListener(LiveListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_RegisterLiveListener(swigCPtr, this, LiveListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void UnregisterLiveListener(LiveListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_UnregisterLiveListener(swigCPtr, this, LiveListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void RegisterValidationListener(ValidationListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_RegisterValidationListener(swigCPtr, this, ValidationListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void UnregisterValidationListener(ValidationListenerInternal listener)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_UnregisterValidationListener(swigCPtr, this, ValidationListenerInternal.getCPtr(listener), listener);
	  }
	  
	  public void UpdateScenario(AcquisitionDescriptor scenario)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_UpdateScenario(swigCPtr, this, AcquisitionDescriptor.getCPtr(scenario), scenario);
	  }
	  
	  public void StartOrContinue(AcquisitionDescriptor scenario)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_StartOrContinue(swigCPtr, this, AcquisitionDescriptor.getCPtr(scenario), scenario);
	  }
	  
	  public void Abort()
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_Abort(swigCPtr, this);
	  }
	  
	  public void CancelCapture()
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_CancelCapture(swigCPtr, this);
	  }
	  
	  public void Valid()
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_Valid(swigCPtr, this);
	  }
	  
	  public void Reject()
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_Reject(swigCPtr, this);
	  }
	  
	  public void Rollback(boolean partial)
	    throws Exception
	  {
	    // The partial flag goes to the native side unchanged; SyncRollback below uses a separate
	    // native entry with the same arguments.
	    MBOP_WrapJavaJNI.AcquisitionInternal_Rollback(swigCPtr, this, partial);
	  }
	  
	  public void SyncRollback(boolean partial)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SyncRollback(swigCPtr, this, partial);
	  }
	  
	  public void ValidExceptions()
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_ValidExceptions(swigCPtr, this);
	  }
	  
	  public void CycleItemState(BiometricItemType biometricItem)
	    throws Exception
	  {
	    // These item calls all send the item as its swigValue integer, so a null biometricItem
	    // raises NullPointerException before any native call is made.
	    MBOP_WrapJavaJNI.AcquisitionInternal_CycleItemState(swigCPtr, this, biometricItem.swigValue());
	  }
	  
	  public void SetItemAsPermanentlyUnavailable(BiometricItemType biometricItem, boolean unavailable)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetItemAsPermanentlyUnavailable(swigCPtr, this, biometricItem.swigValue(), unavailable);
	  }
	  
	  public void SetItemAsTemporarlyUnavailable(BiometricItemType biometricItem, boolean unavailable)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetItemAsTemporarlyUnavailable(swigCPtr, this, biometricItem.swigValue(), unavailable);
	  }
	  
	  public void SetItemAsUnavailable(BiometricItemType biometricItem, boolean unavailable)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetItemAsUnavailable(swigCPtr, this, biometricItem.swigValue(), unavailable);
	  }
	  
	  public void SetItemAsDamaged(BiometricItemType biometricItem, boolean damaged)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetItemAsDamaged(swigCPtr, this, biometricItem.swigValue(), damaged);
	  }
	  
	  public void SetItemAsPresent(BiometricItemType biometricItem)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetItemAsPresent(swigCPtr, this, biometricItem.swigValue());
	  }
	  
	  public void SetExceptions(ItemExceptionPair[] itemExceptions)
	    throws Exception
	  {
		// Flattened as (item type, exception type) pairs
		int[] intbuffer = new int[2*itemExceptions.length];
		// Pairs are laid out side by side: with two pairs, the buffer has 4 ints, ordered item0,
		// exception0, item1, exception1. The exception side uses getValue rather than swigValue,
		// and an empty array sends an empty buffer.
		for(int i=0; i<itemExceptions.length; i++){
			intbuffer[2*i] = itemExceptions[i].getItemType().swigValue();
			intbuffer[2*i+1] = itemExceptions[i].getExceptionType().getValue();
		}
	    MBOP_WrapJavaJNI.AcquisitionInternal_SetExceptions(swigCPtr, this, intbuffer);
	  }
	  
	  public BiometricItemState GetItemState(BiometricItemType biometricItem)
	    throws Exception
	  {
	    // The native integer is turned back into an enum constant; for AcquisitionState, a value
	    // that matches no constant throws IllegalArgumentException.
	    return BiometricItemState.swigToEnum(MBOP_WrapJavaJNI.AcquisitionInternal_GetItemState(swigCPtr, this, biometricItem.swigValue()));
	  }
	  
	  public AcquisitionState GetAcquisitionState()
	    throws Exception
	  {
	    return AcquisitionState.swigToEnum(MBOP_WrapJavaJNI.AcquisitionInternal_GetAcquisitionState(swigCPtr, this));
	  }
	  
	  public void ChangeNextCapture(AcquisitionDescriptor newScenario)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_ChangeNextCapture(swigCPtr, this, AcquisitionDescriptor.getCPtr(newScenario), newScenario);
	  }
	
	  
	/**
	 * The arrays are built on the native side and returned directly; unlike most methods here,
	 * these three declare no checked exception.
	 */
	public AcquisitionDescriptor[] GetCapturesDone() {
		return MBOP_WrapJavaJNI
				.AcquisitionInternal_GetCapturesDone(swigCPtr, this);
	}
	
	public AcquisitionDescriptor[] GetCapturesToDo() {
		return MBOP_WrapJavaJNI
				.AcquisitionInternal_GetCapturesToDo(swigCPtr, this);
	}

	public AcquisitionDescriptor[] GetCapturesNotToDo() {
		return MBOP_WrapJavaJNI
				.AcquisitionInternal_GetCapturesNotToDo(swigCPtr, this);
	}

	public AcquisitionInformation GetAcquisitionInformation()
			throws Exception {
		return AcquisitionInformation
				.swigToEnum(MBOP_WrapJavaJNI
						.AcquisitionInternal_GetAcquisitionInformation(
								swigCPtr, this));
	}
	
	public AcquisitionInformation getAcquisitionInformation()
			throws Exception {
		return AcquisitionInformation.swigToEnum(MBOP_WrapJavaJNI
				.AcquisitionInternal_getAcquisitionInformation(swigCPtr, this));
	}


	public ErrorCode GetLastError() throws Exception {
		return ErrorCode.nativeToEnum(MBOP_WrapJavaJNI
				.AcquisitionInternal_GetLastError(swigCPtr, this));
	}

	public java.lang.Exception GetLastException() throws Exception {
		// Reads the last native error code and maps it to a Java exception through Helpers,
		// without throwing it.
		return Helpers.ErrorCodeToException(GetLastError());
	}

	  public String GetDeviceID()
		throws Exception
		{
		return MBOP_WrapJavaJNI.AcquisitionInternal_GetDeviceID(swigCPtr, this);
		}
	  
	  
	  public void BypassControls()
	    throws Exception
	  {
	    // The no-argument and descriptor overloads reach distinct native entries, __SWIG_0 and
	    // __SWIG_1.
	    MBOP_WrapJavaJNI.AcquisitionInternal_BypassControls__SWIG_0(this.swigCPtr, this);
	  }

	  public void BypassControls(AcquisitionDescriptor series)
	    throws Exception
	  {
	    MBOP_WrapJavaJNI.AcquisitionInternal_BypassControls__SWIG_1(this.swigCPtr, this, AcquisitionDescriptor.getCPtr(series), series);
	  }

	  public boolean IsLastCaptureMisplaced(BiometricItemType[] wrongItem)
		    throws Exception
		{
			/*
			 * The two item types are sent and read back through an
			 * integer array updated by the native side
			 */
			int[] bufferIn = new int[2];
			// wrongItem needs at least two non-null elements; a shorter array throws
			// ArrayIndexOutOfBoundsException, and a null element throws NullPointerException.
			bufferIn[0] = wrongItem[0].swigValue();
			bufferIn[1] = wrongItem[1].swigValue();

			boolean rc = MBOP_WrapJavaJNI.AcquisitionInternal_IsLastCaptureMisplaced(this.swigCPtr, this, bufferIn);

			// The native call may rewrite both slots, so the caller's array is overwritten in
			// place with the item types that come back, and the boolean result is returned
			// separately.
			wrongItem[0] = BiometricItemType.swigToEnum(bufferIn[0]);
			wrongItem[1] = BiometricItemType.swigToEnum(bufferIn[1]);
			return rc;
		}

	  public void CorrectMisplacedCapture() throws Exception {
			MBOP_WrapJavaJNI.AcquisitionInternal_CorrectMisplacedCapture(swigCPtr,
					this);
		}

	public void CaptureImage() throws Exception {
			MBOP_WrapJavaJNI.AcquisitionInternal_CaptureImage(swigCPtr, this);
		}

	public boolean HasCaptures(AcquisitionDescriptor scenario) throws Exception {
		// These three scenario methods pass the descriptor as its pointer plus the object; a null
		// scenario is sent as pointer 0.
		return MBOP_WrapJavaJNI.AcquisitionInternal_HasCaptures(swigCPtr, this,
				AcquisitionDescriptor.getCPtr(scenario), scenario);
	}

	public BiometricData[] GetBestCaptures(AcquisitionDescriptor scenario)
			throws Exception {
		return MBOP_WrapJavaJNI.AcquisitionInternal_GetBestCaptures(swigCPtr, this,
				AcquisitionDescriptor.getCPtr(scenario), scenario);
	}

	public BiometricData[] GetAllCaptures(AcquisitionDescriptor scenario)
			throws Exception {
		return MBOP_WrapJavaJNI.AcquisitionInternal_GetAllCaptures(swigCPtr, this,
				AcquisitionDescriptor.getCPtr(scenario), scenario);
	}

	}
