/*
 * Bridges the Java API classes of this package to the native library through static native
 * methods. Each operation on a wrapped native object takes that object's native pointer as a long.
 * Results come back in one of three forms: raw pointers to other native objects, primitives and
 * strings, or byte arrays and Java object arrays built on the native side. Objects are released
 * through the matching delete_ native. Listener types work in both directions: director_connect
 * links a Java listener to a native object, and the public static SwigDirector_ methods at the end
 * hand native events to that listener, turning ints into enums and pointers into wrapper objects.
 * Class initialization runs swig_module_init before anything else.
 */
package com.jalravik.mbop.api;

/**
 * Holds no state and cannot be instantiated. Because the class is package-private, only code in
 * com.jalravik.mbop.api can call these natives.
 */
class MBOP_WrapJavaJNI {

	static {
		swig_module_init();
	}
	
	/**
	 * Each delete_ native takes only the raw pointer, with no wrapper argument, and returns
	 * nothing. Its caller must supply a pointer that one of the new_ natives or pointer-returning
	 * getters produced.
	 */
	public final static native void delete_BiometricItems(long jarg1);
	/**
	 * Instance natives share one convention: jarg1 is the native pointer of the object acted on
	 * and jarg1_ is its Java wrapper. Passing the wrapper as an argument keeps it reachable until
	 * the native call returns.
	 */
	public final static native boolean BiometricItems_IsModified(long jarg1, BiometricItems jarg1_, int jarg2);
	public final static native long BiometricItems_GetNbItems(long jarg1, BiometricItems jarg1_);
	/**
	 * Returns a plain int code rather than an enum. Where the code below turns such codes into
	 * enums, it does so in Java through a swigToEnum method, as the SwigDirector_ callbacks show.
	 */
	public final static native int BiometricItems_GetNewState(long jarg1, BiometricItems jarg1_, int jarg2);
	/**
	 * The three Box constructors differ in their arguments. __SWIG_0 takes nothing, __SWIG_1 takes
	 * four longs and a float, and __SWIG_2 starts from an existing Box given by pointer and
	 * wrapper. Each returns the new native object's pointer. The __SWIG_n suffixes give every
	 * overload its own native name.
	 */
	public final static native long new_Box__SWIG_0();
	public final static native long new_Box__SWIG_1(long jarg1, long jarg2, long jarg3, long jarg4, float jarg5);
	public final static native long new_Box__SWIG_2(long jarg1, Box jarg1_);
	public final static native void delete_Box(long jarg1);
	/**
	 * Box dimensions come back as Java long values and the orientation as a float.
	 */
	public final static native long Box_GetCenterX(long jarg1, Box jarg1_);
	public final static native long Box_GetCenterY(long jarg1, Box jarg1_);
	public final static native long Box_GetWidth(long jarg1, Box jarg1_);
	public final static native long Box_GetHeight(long jarg1, Box jarg1_);
	public final static native float Box_GetOrientation(long jarg1, Box jarg1_);
	public final static native boolean Box_IsOK(long jarg1, Box jarg1_);
	/**
	 * The AcquisitionDescriptor constructors follow the same numbering: no argument, an existing
	 * descriptor given by pointer and wrapper, or a single int.
	 */
	public final static native long new_AcquisitionDescriptor__SWIG_0();
	public final static native long new_AcquisitionDescriptor__SWIG_1(long jarg1, AcquisitionDescriptor jarg1_);
	public final static native long new_AcquisitionDescriptor__SWIG_2(int jarg1);
	/**
	 * SetItemActivation and IsActivated take the same int item argument, so a value set through
	 * the first can be queried with the second.
	 */
	public final static native void AcquisitionDescriptor_SetItemActivation(long jarg1, AcquisitionDescriptor jarg1_, int jarg2, boolean jarg3);
	public final static native boolean AcquisitionDescriptor_IsActivated(long jarg1, AcquisitionDescriptor jarg1_, int jarg2);
	public final static native void delete_AcquisitionDescriptor(long jarg1);
	public final static native void delete_Image(long jarg1);
	/**
	 * Clone returns the pointer of another native object, not a Java object, so the caller has to
	 * wrap it before it can call the natives above on it. GetAcquisitionDescriptor, GetThumbnail,
	 * GetErrorMask, GetRoiBox and the BiometricData getters returning long work the same way.
	 */
	public final static native long Image_Clone(long jarg1, Image jarg1_);
	/**
	 * Pixel data comes back as a Java byte array rather than a pointer, so Java code can read it
	 * without further native calls. Natives declared with throws Exception may report failure
	 * through any checked exception, for instance MemoryAllocationException or
	 * ParameterErrorException, which both extend Exception, so their callers must catch or declare
	 * Exception.
	 */
	public final static native byte[] Image_GetPixels(long jarg1, Image jarg1_) throws Exception;
	public final static native long Image_GetWidth(long jarg1, Image jarg1_) throws Exception;
	public final static native long Image_GetHeight(long jarg1, Image jarg1_) throws Exception;
	public final static native int Image_GetPixelFormat(long jarg1, Image jarg1_) throws Exception;
	public final static native long Image_GetBitsPerPixel(long jarg1, Image jarg1_) throws Exception;
	public final static native float Image_GetResolution(long jarg1, Image jarg1_) throws Exception;
	public final static native long Image_GetAcquisitionDescriptor(long jarg1, Image jarg1_);
	public final static native long Image_GetThumbnail(long jarg1, Image jarg1_);
	/**
	 * HasAs and GetAs take the same int format argument; only GetAs declares throws Exception.
	 */
	public final static native boolean Image_HasAs(long jarg1, Image jarg1_, int jarg2);
	public final static native byte[] Image_GetAs(long jarg1, Image jarg1_, int jarg2) throws Exception;
	public final static native boolean Image_IsEmpty(long jarg1, Image jarg1_);
	public final static native long LiveData_Clone(long jarg1, LiveData jarg1_) throws Exception;
	public final static native int LiveData_GetPlacementInformation(long jarg1, LiveData jarg1_) throws Exception;
	public final static native boolean LiveData_IsTooStretched(long jarg1, LiveData jarg1_) throws Exception;
	/**
	 * Returns a Java array of Box wrappers assembled on the native side, not a list of pointers.
	 * The GetCaptures natives and GetBestCaptures and GetAllCaptures further down return
	 * AcquisitionDescriptor and BiometricData arrays the same way.
	 */
	public final static native Box[] LiveData_GetSegmentationBoxes(long jarg1, LiveData jarg1_);
	/**
	 * Error mask and ROI box each come as a Has/Get pair, and only the Get side declares throws
	 * Exception.
	 */
	public final static native boolean LiveData_HasErrorMask(long jarg1, LiveData jarg1_);
	public final static native long LiveData_GetErrorMask(long jarg1, LiveData jarg1_) throws Exception;
	public final static native boolean LiveData_HasRoiBox(long jarg1, LiveData jarg1_);
	public final static native long LiveData_GetRoiBox(long jarg1, LiveData jarg1_) throws Exception;
	public final static native void delete_LiveData(long jarg1);
	public final static native void delete_BiometricData(long jarg1);
	public final static native long BiometricData_Clone(long jarg1, BiometricData jarg1_) throws Exception;
	public final static native long BiometricData_GetImage(long jarg1, BiometricData jarg1_) throws Exception;
	public final static native boolean BiometricData_HasImage(long jarg1, BiometricData jarg1_) throws Exception;
	public final static native long BiometricData_GetDescriptor(long jarg1, BiometricData jarg1_) throws Exception;
	/**
	 * These BiometricData natives take an int selector in jarg2, and the template pair takes a
	 * second int in jarg3. A Has call with the same arguments matches each Get call.
	 */
	public final static native boolean BiometricData_HasSegmentationBox(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native long BiometricData_GetSegmentationBox(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native boolean BiometricData_HasTemplate(long jarg1, BiometricData jarg1_, int jarg2, int jarg3) throws Exception;
	public final static native byte[] BiometricData_GetTemplate(long jarg1, BiometricData jarg1_, int jarg2, int jarg3) throws Exception;
	public final static native boolean BiometricData_HasQuality(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native int BiometricData_GetQuality(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native int BiometricData_GetNfiqQuality(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native boolean BiometricData_HasSegmentedImage(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native long BiometricData_GetSegmentedImage(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	public final static native int BiometricData_GetErrorFlags(long jarg1, BiometricData jarg1_, int jarg2) throws Exception;
	/**
	 * The log listener has a plain ShowMessage native and no Closing native. Unlike the other
	 * listeners, it also has no SwigExplicit variant of its callback.
	 */
	public final static native void delete_LogListenerInternal(long jarg1);
	public final static native void LogListenerInternal_ShowMessage(long jarg1, LogListenerInternal jarg1_, int jarg2, String jarg3);
	public final static native long new_LogListenerInternal();
	/**
	 * Ties the Java listener obj to the native object at cptr, which is the object the
	 * SwigDirector_ methods below later receive as self. mem_own and weak_global are passed
	 * through unchanged as booleans.
	 */
	public final static native void LogListenerInternal_director_connect(LogListenerInternal obj, long cptr, boolean mem_own, boolean weak_global);
	/**
	 * Changes ownership of the native object at cptr as take_or_release selects; the Java wrapper
	 * is passed along with the pointer.
	 */
	public final static native void LogListenerInternal_change_ownership(LogListenerInternal obj, long cptr, boolean take_or_release);
	public final static native void delete_DeviceStateListenerInternal(long jarg1);
	/**
	 * Every director-backed listener callback except ShowMessage has two natives with identical
	 * arguments, a plain one and a ...SwigExplicit... one, and Closing follows the same pattern.
	 * The int in jarg3 is the code that DeviceState.swigToEnum decodes in the callback below.
	 */
	public final static native void DeviceStateListenerInternal_StateChanged(long jarg1, DeviceStateListenerInternal jarg1_, String jarg2, int jarg3);
	public final static native void DeviceStateListenerInternal_StateChangedSwigExplicitDeviceStateListenerInternal(long jarg1, DeviceStateListenerInternal jarg1_, String jarg2, int jarg3);
	public final static native void DeviceStateListenerInternal_Closing(long jarg1, DeviceStateListenerInternal jarg1_);
	public final static native void DeviceStateListenerInternal_ClosingSwigExplicitDeviceStateListenerInternal(long jarg1, DeviceStateListenerInternal jarg1_);
	public final static native long new_DeviceStateListenerInternal();
	public final static native void DeviceStateListenerInternal_director_connect(DeviceStateListenerInternal obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void DeviceStateListenerInternal_change_ownership(DeviceStateListenerInternal obj, long cptr, boolean take_or_release);
	public final static native void delete_ItemStateListenerInternal(long jarg1);
	/**
	 * The item listener's StateChanged takes a BiometricItems pointer and wrapper instead of an
	 * int code.
	 */
	public final static native void ItemStateListenerInternal_StateChanged(long jarg1, ItemStateListenerInternal jarg1_, long jarg2, BiometricItems jarg2_);
	public final static native void ItemStateListenerInternal_StateChangedSwigExplicitItemStateListenerInternal(long jarg1, ItemStateListenerInternal jarg1_, long jarg2, BiometricItems jarg2_);
	public final static native void ItemStateListenerInternal_Closing(long jarg1, ItemStateListenerInternal jarg1_);
	public final static native void ItemStateListenerInternal_ClosingSwigExplicitItemStateListenerInternal(long jarg1, ItemStateListenerInternal jarg1_);
	public final static native long new_ItemStateListenerInternal();
	public final static native void ItemStateListenerInternal_director_connect(ItemStateListenerInternal obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void ItemStateListenerInternal_change_ownership(ItemStateListenerInternal obj, long cptr, boolean take_or_release);
	public final static native void delete_AcquisitionStateListenerInternal(long jarg1);
	public final static native void AcquisitionStateListenerInternal_StateChanged(long jarg1, AcquisitionStateListenerInternal jarg1_, int jarg2);
	public final static native void AcquisitionStateListenerInternal_StateChangedSwigExplicitAcquisitionStateListenerInternal(long jarg1, AcquisitionStateListenerInternal jarg1_, int jarg2);
	public final static native void AcquisitionStateListenerInternal_Closing(long jarg1, AcquisitionStateListenerInternal jarg1_);
	public final static native void AcquisitionStateListenerInternal_ClosingSwigExplicitAcquisitionStateListenerInternal(long jarg1, AcquisitionStateListenerInternal jarg1_);
	public final static native long new_AcquisitionStateListenerInternal();
	public final static native void AcquisitionStateListenerInternal_director_connect(AcquisitionStateListenerInternal obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void AcquisitionStateListenerInternal_change_ownership(AcquisitionStateListenerInternal obj, long cptr, boolean take_or_release);
	public final static native void delete_LiveListenerInternal(long jarg1);
	/**
	 * Differs from the other listeners: there is no director_connect, no change_ownership, and no
	 * plain or SwigExplicit Live native. The constructor takes the Java listener itself as its
	 * only argument, so the link to Java is made when the native object is created.
	 */
	public final static native long new_LiveListenerInternal(LiveListenerInternal jarg1_);
	public final static native void delete_ValidationListenerInternal(long jarg1);
	/**
	 * Returns a boolean, matching SwigDirector_ValidationListenerInternal_Validation below, which
	 * passes the Java listener's answer back.
	 */
	public final static native boolean ValidationListenerInternal_Validation(long jarg1, ValidationListenerInternal jarg1_, long jarg2, BiometricData jarg2_);
	public final static native boolean ValidationListenerInternal_ValidationSwigExplicitValidationListenerInternal(long jarg1, ValidationListenerInternal jarg1_, long jarg2, BiometricData jarg2_);
	public final static native void ValidationListenerInternal_Closing(long jarg1, ValidationListenerInternal jarg1_);
	public final static native void ValidationListenerInternal_ClosingSwigExplicitValidationListenerInternal(long jarg1, ValidationListenerInternal jarg1_);
	public final static native long new_ValidationListenerInternal();
	public final static native void ValidationListenerInternal_director_connect(ValidationListenerInternal obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void ValidationListenerInternal_change_ownership(ValidationListenerInternal obj, long cptr, boolean take_or_release);
	public final static native void delete_AcquisitionInternal(long jarg1);
	/**
	 * AcquisitionInternal natives take the acquisition's pointer and wrapper first. Nearly all of
	 * them declare throws Exception; the exceptions are the three GetCaptures natives.
	 */
	public final static native void AcquisitionInternal_Close(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	/**
	 * Register and Unregister take the listener by pointer and wrapper, so the listener's native
	 * object has to exist when either is called. Every listener kind has its own
	 * Register/Unregister pair.
	 */
	public final static native void AcquisitionInternal_RegisterItemStateListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, ItemStateListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_UnregisterItemStateListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, ItemStateListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_RegisterAcquisitionStateListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionStateListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_UnregisterAcquisitionStateListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionStateListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_RegisterLiveListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, LiveListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_UnregisterLiveListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, LiveListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_RegisterValidationListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, ValidationListenerInternal jarg2_) throws Exception;
	public final static native void AcquisitionInternal_UnregisterValidationListener(long jarg1, AcquisitionInternal jarg1_, long jarg2, ValidationListenerInternal jarg2_) throws Exception;
	/**
	 * UpdateScenario, StartOrContinue, ChangeNextCapture, HasCaptures and the capture getters all
	 * take an AcquisitionDescriptor as pointer plus wrapper.
	 */
	public final static native void AcquisitionInternal_UpdateScenario(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	public final static native void AcquisitionInternal_StartOrContinue(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	public final static native void AcquisitionInternal_Abort(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_CancelCapture(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_Valid(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_Reject(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	/**
	 * Rollback and SyncRollback have identical signatures, one boolean each, and differ only in
	 * name.
	 */
	public final static native void AcquisitionInternal_Rollback(long jarg1, AcquisitionInternal jarg1_, boolean jarg2) throws Exception;
	public final static native void AcquisitionInternal_SyncRollback(long jarg1, AcquisitionInternal jarg1_, boolean jarg2) throws Exception;
	public final static native void AcquisitionInternal_ValidExceptions(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_CycleItemState(long jarg1, AcquisitionInternal jarg1_, int jarg2) throws Exception;
	/**
	 * The four SetItemAs... natives that take a boolean share one shape: an int item and a boolean
	 * flag. SetItemAsPresent takes only the item.
	 */
	public final static native void AcquisitionInternal_SetItemAsPermanentlyUnavailable(long jarg1, AcquisitionInternal jarg1_, int jarg2, boolean jarg3) throws Exception;
	public final static native void AcquisitionInternal_SetItemAsTemporarlyUnavailable(long jarg1, AcquisitionInternal jarg1_, int jarg2, boolean jarg3) throws Exception;
	public final static native void AcquisitionInternal_SetItemAsUnavailable(long jarg1, AcquisitionInternal jarg1_, int jarg2, boolean jarg3) throws Exception;
	public final static native void AcquisitionInternal_SetItemAsDamaged(long jarg1, AcquisitionInternal jarg1_, int jarg2, boolean jarg3) throws Exception;
	public final static native void AcquisitionInternal_SetItemAsPresent(long jarg1, AcquisitionInternal jarg1_, int jarg2) throws Exception;
	/**
	 * Passes a whole int array in one call rather than one item per call.
	 */
	public final static native void AcquisitionInternal_SetExceptions(long jarg1, AcquisitionInternal jarg1_, int[] jarg2) throws Exception;
	public final static native int AcquisitionInternal_GetItemState(long jarg1, AcquisitionInternal jarg1_, int jarg2) throws Exception;
	public final static native int AcquisitionInternal_GetAcquisitionState(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_ChangeNextCapture(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	public final static native AcquisitionDescriptor[] AcquisitionInternal_GetCapturesDone(long jarg1, AcquisitionInternal jarg1_);
	public final static native AcquisitionDescriptor[] AcquisitionInternal_GetCapturesToDo(long jarg1, AcquisitionInternal jarg1_);
	public final static native AcquisitionDescriptor[] AcquisitionInternal_GetCapturesNotToDo(long jarg1, AcquisitionInternal jarg1_);
	public final static native int AcquisitionInternal_GetAcquisitionInformation(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	/**
	 * Differs from GetAcquisitionInformation only in the case of its first letter. Java treats the
	 * two as distinct natives, each bound to its own native symbol.
	 */
	public final static native int AcquisitionInternal_getAcquisitionInformation(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native int AcquisitionInternal_GetLastError(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native String AcquisitionInternal_GetDeviceID(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	/**
	 * The BypassControls overloads are told apart by suffix: __SWIG_0 acts on the whole
	 * acquisition, and __SWIG_1 also takes a descriptor.
	 */
	public final static native void AcquisitionInternal_BypassControls__SWIG_0(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_BypassControls__SWIG_1(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	/**
	 * Besides the boolean result, the int array argument lets the native side write values back
	 * into memory that the caller owns.
	 */
	public final static native boolean AcquisitionInternal_IsLastCaptureMisplaced(long jarg1, AcquisitionInternal jarg1_, int[] jarg2) throws Exception;
	public final static native void AcquisitionInternal_CorrectMisplacedCapture(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native void AcquisitionInternal_CaptureImage(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	public final static native boolean AcquisitionInternal_HasCaptures(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	public final static native BiometricData[] AcquisitionInternal_GetBestCaptures(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	public final static native BiometricData[] AcquisitionInternal_GetAllCaptures(long jarg1, AcquisitionInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_) throws Exception;
	/**
	 * Creating the core needs a log listener, given by pointer and wrapper, plus an int, a boolean
	 * and a byte array. The result is the new core's native pointer.
	 */
	public final static native long new_CoreInternal(long jarg1, LogListenerInternal jarg1_, int jarg2, boolean jarg3, byte[] jarg4) throws Exception;
	public final static native void delete_CoreInternal(long jarg1);
	public final static native void CoreInternal_Close(long jarg1, CoreInternal jarg1_) throws Exception;
	public final static native void CoreInternal_RegisterDeviceStateListener(long jarg1, CoreInternal jarg1_, long jarg2, DeviceStateListenerInternal jarg2_) throws Exception;
	public final static native void CoreInternal_UnregisterDeviceStateListener(long jarg1, CoreInternal jarg1_, long jarg2, DeviceStateListenerInternal jarg2_) throws Exception;
	/**
	 * Takes two descriptors and a String. The long array lets native code return values beyond the
	 * single pointer result.
	 */
	public final static native long CoreInternal_CreateAcquisition(long jarg1, CoreInternal jarg1_, long jarg2, AcquisitionDescriptor jarg2_, long jarg3, AcquisitionDescriptor jarg3_, String jarg4, long[] jarg5) throws Exception;
	public final static native long CoreInternal_CreateSingleAcquisition(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	/**
	 * Restores an acquisition from a byte array and a String, and returns its pointer.
	 * StopAndSave, declared next, is the acquisition native that yields a byte array.
	 */
	public final static native long CoreInternal_RestoreAcquisition(long jarg1, CoreInternal jarg1_, byte[] jarg2, String jarg3) throws Exception;
	public final static native byte[] AcquisitionInternal_StopAndSave(long jarg1, AcquisitionInternal jarg1_) throws Exception;
	/**
	 * Returns the device list as a Java String array; the device natives after it each take one
	 * String to name their target.
	 */
	public final static native String[] CoreInternal_GetDevicesList(long jarg1, CoreInternal jarg1_) throws Exception;
	public final static native void CoreInternal_InitializeDevice(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	public final static native void CoreInternal_CloseDevice(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	public final static native void CoreInternal_ForceDeviceCalibration(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	/**
	 * HasParameter, GetParameter and SetParameter all key on a String name, and values are read
	 * and written as Strings.
	 */
	public final static native boolean CoreInternal_HasParameter(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	public final static native String CoreInternal_GetParameter(long jarg1, CoreInternal jarg1_, String jarg2) throws Exception;
	public final static native void CoreInternal_SetParameter(long jarg1, CoreInternal jarg1_, String jarg2, String jarg3) throws Exception;
	public final static native void CoreInternal_SetDeviceUI(long jarg1, CoreInternal jarg1_, String jarg2, String jarg3) throws Exception;
	/**
	 * Each upcast native maps one long pointer to another long, one native per exception type
	 * name.
	 */
	public final static native long SWIGInternalExceptionUpcast(long jarg1);
	public final static native long SWIGMemoryAllocationExceptionUpcast(long jarg1);
	public final static native long SWIGInvalidOrMissingLicenseExceptionUpcast(long jarg1);
	public final static native long SWIGCoreInitializationExceptionUpcast(long jarg1);
	public final static native long SWIGFeatureUnavailableExceptionUpcast(long jarg1);
	public final static native long SWIGParameterErrorExceptionUpcast(long jarg1);
	public final static native long SWIGDeviceErrorExceptionUpcast(long jarg1);
	public final static native long SWIGDeviceEnumerationFailedExceptionUpcast(long jarg1);
	public final static native long SWIGDeviceFeatureUnavailableExceptionUpcast(long jarg1);
	
	/**
	 * Private, so it is reached only through the static initializer above.
	 */
	private final static native void swig_module_init();
	
	/**
	 * Turns the native int level into a LogLevel before calling the listener's ShowMessage; the
	 * message String is passed unchanged.
	 */
	public static void SwigDirector_LogListenerInternal_ShowMessage(LogListenerInternal self, int jarg1, String jarg2) {
		self.ShowMessage(LogLevel.swigToEnum(jarg1), jarg2);
	}
	  /**
	   * Decodes the int state through DeviceState.swigToEnum and passes the device String through
	   * as given.
	   */
	  public static void SwigDirector_DeviceStateListenerInternal_StateChanged(DeviceStateListenerInternal self, String deviceID, int newState) {
	    self.StateChanged(deviceID, DeviceState.swigToEnum(newState));
	  }
	  public static void SwigDirector_DeviceStateListenerInternal_Closing(DeviceStateListenerInternal self) {
		    self.Closing();
		  }
	  
	  /**
	   * Wraps the native pointer in a new BiometricItems on every event, passing false as the
	   * second constructor argument. The listener gets a fresh wrapper each time.
	   */
	  public static void SwigDirector_ItemStateListenerInternal_StateChanged(ItemStateListenerInternal self, long jarg1) {
	    self.StateChanged(new BiometricItems(jarg1, false));
	  }
	  public static void SwigDirector_ItemStateListenerInternal_Closing(ItemStateListenerInternal self) {
		    self.Closing();
		  }

	  /**
	   * Decodes the int through AcquisitionState.swigToEnum before calling the listener.
	   */
	  public static void SwigDirector_AcquisitionStateListenerInternal_StateChanged(AcquisitionStateListenerInternal self, int jarg1) {
		    self.StateChanged(AcquisitionState.swigToEnum(jarg1));
	  }
	  public static void SwigDirector_AcquisitionStateListenerInternal_Closing(AcquisitionStateListenerInternal self) {
		    self.Closing();
		  }

	  /**
	   * Wraps three pointers in call order: jarg1 as the AcquisitionDescriptor, jarg2 as the Image
	   * and jarg3 as the LiveData, each built with false.
	   */
	  public static void SwigDirector_LiveListenerInternal_Live(LiveListenerInternal self, long jarg1, long jarg2, long jarg3) {
	    self.Live(new AcquisitionDescriptor(jarg1, false), new Image(jarg2, false), new LiveData(jarg3, false));
	  }
	  public static void SwigDirector_LiveListenerInternal_Closing(LiveListenerInternal self) {
		    self.Closing();
		  }
	  
	  /**
	   * Returns the listener's boolean directly as the callback result, after wrapping the pointer
	   * in a new BiometricData built with false.
	   */
	  public static boolean SwigDirector_ValidationListenerInternal_Validation(ValidationListenerInternal self, long jarg1) {
	    return self.Validation(new BiometricData(jarg1, false));
	  }
	  
	  public static void SwigDirector_ValidationListenerInternal_Closing(ValidationListenerInternal self) {
		    self.Closing();
		  }

	
	
	/**
	 * Blocks instantiation, since the class exposes only static members.
	 */
	private MBOP_WrapJavaJNI() {}
	
}
