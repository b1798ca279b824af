package com.jalravik.mbop.api;

import java.util.LinkedList;

/**
 * Acquire data, live initialization of the capture and access to properties relative to the acquisition.
 */
public final class SingleAcquisition {
	private long swigCPtr;
	private boolean swigCMemOwn;
	private Object swigOwner;
	private LinkedList<LiveListener> mLiveListeners;
	private LinkedList<CaptureListener> mCaptureListeners;

	/**
	 * Called from native code for each live frame. The wrappers are built with cMemoryOwn false,
	 * so the Java side never frees these native objects. Every Throwable is caught here so nothing
	 * is thrown back into the native caller.
	 */
	private void onNativeLiveImageReceived(long descriptor, long img, long liveData) {
		try {
			fireLiveImageReceived(new AcquisitionDescriptor(descriptor, false), new Image(img, false), new LiveData(liveData, false));
		} catch (Throwable e) {
		}
	}

	/**
	 * The listener lock is held for the whole loop, so add and remove calls from other threads
	 * wait until dispatch ends. One listener's exception does not stop the others.
	 */
	private void fireLiveImageReceived(AcquisitionDescriptor descriptor, Image image, LiveData liveData) {
		synchronized (mLiveListeners) {
			// The loop walks a copy of the live list, so a listener may add or remove listeners
			// inside its callback; the change holds from the next frame.
			for (LiveListener listener : new LinkedList<LiveListener>(mLiveListeners)) {
				try {
					listener.Live(descriptor, image, liveData);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * A biometricData of 0 means there is no result object, and the listeners then receive null
	 * data.
	 */
	private void onNativeCaptureCompleted(int errorCode, boolean timeoutForTemplateExpired, long biometricData) {
		java.lang.Exception _exception = null;
		BiometricData _data = null;
		try {
			_exception = Helpers.ErrorCodeToException(ErrorCode.nativeToEnum(errorCode));
			if (biometricData != 0) {
				_data = new BiometricData(biometricData, false);
			}
		} catch (java.lang.Exception e) {
			// A failure while converting the native result is reported to the listeners as the error
			_exception = e;
			_data = null;
		}
		// Listeners are notified even when the conversion above failed; they then get that failure
		// as the exception.
		try {
			fireCaptureCompleted(_exception, timeoutForTemplateExpired, _data);
		} catch (Throwable e) {
		}
	}

	private void fireCaptureCompleted(java.lang.Exception exception, boolean timeoutForTemplateExpired, BiometricData data) {
		synchronized (mCaptureListeners) {
			for (CaptureListener listener : new LinkedList<CaptureListener>(mCaptureListeners)) {
				try {
					listener.onCaptureCompleted(exception, timeoutForTemplateExpired, data);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * If the state value cannot be converted, no listener is notified of this change.
	 */
	private void onNativeCaptureProgressChanged(int currentState) {
		try {
			fireCaptureProgressChanged(AcquisitionState.swigToEnum(currentState));
		} catch (Throwable e) {
		}
	}

	private void fireCaptureProgressChanged(AcquisitionState currentState) {
		synchronized (mCaptureListeners) {
			for (CaptureListener listener : new LinkedList<CaptureListener>(mCaptureListeners)) {
				try {
					listener.onCaptureProgressChanged(currentState);
				} catch (Throwable e) {
				}
			}
		}
	}

	private Core mCore;

	private final static native void captureAsync(SingleAcquisition obj, long jarg1) throws java.lang.Exception;

	private final static native void captureAsyncCancel(SingleAcquisition obj, long jarg1) throws java.lang.Exception;

	private final static native void forceCapture(SingleAcquisition obj, long jarg1) throws java.lang.Exception;

	private final static native String getDeviceID(SingleAcquisition obj, long jarg1) throws java.lang.Exception;

	private final static native void close(SingleAcquisition obj, long jarg1) throws java.lang.Exception;

	private final static native void staticInit();

	private final static native void delete(SingleAcquisition obj, long jarg1);

	/**
	 * cMemoryOwn decides whether delete() frees the native object.
	 */
	SingleAcquisition(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		mLiveListeners = new LinkedList<LiveListener>();
		mCaptureListeners = new LinkedList<CaptureListener>();
	}

	/**
	 * A null wrapper maps to the native null pointer 0.
	 */
	static long getCPtr(SingleAcquisition obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Keeps a strong reference to the owner for as long as this wrapper is reachable.
	 */
	void setOwner(Object owner) {
		swigOwner = owner;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Closes this single acquisition.
	 * Removes all attached listeners. A new single acquisition is needed if
	 * an acquisition is required..
	 */
	public void close() throws java.lang.Exception {
		// Listeners are cleared before the native close, so a callback raised during or after
		// closing reaches nobody.
		synchronized (mLiveListeners) {
			mLiveListeners.clear();
		}
		synchronized (mCaptureListeners) {
			mCaptureListeners.clear();
		}

		close(this, swigCPtr);

		mCore = null;
		// This object must not be used anymore, let the native memory be freed with this object
		swigCMemOwn = true;
	}

	/**
	 * Zeroing the pointer makes repeated calls harmless; an explicit call followed by finalize()
	 * frees the native object at most once.
	 */
	synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				delete(this, swigCPtr);
				swigCMemOwn = false;
			}
			swigCPtr = 0;
		}
	}

	static {
		// Runs once when the class loads, before any native method of this class can be called.
		staticInit();
	}

	

	/**
	 * This method Captures biometric data in an asynchronous manner. The onCaptureProgressChanged and onCaptureCompleted
	 * functions of the interface CaptureListener are invoked during capture.
	 *
	 * @see addLiveListener
	 * @see CaptureListener
	 */
	public void captureAsync() throws java.lang.Exception {
		captureAsync(this, swigCPtr);
	}

	/**
	 * This method cancels an ongoing capture operation that was launched with {@link #captureAsync}
	 */
	public void captureAsyncCancel() throws java.lang.Exception {
		captureAsyncCancel(this, swigCPtr);
	}

	/**
	 * This method attempts to get the ongoing capture operation to force the fingerprint capture at any time.
	 * This function provides a mean to not wait for the optimal fingerprint conditions to be met.
	 */
	public void forceCapture() throws java.lang.Exception {
		forceCapture(this, swigCPtr);
	}

	/**
	 * Returns the device ID.
	 *
	 * @return null if an error occurs, a String corresponding the ID of the device otherwise.
	 */
	public String getDeviceID() {
		// Any native failure is reported as null instead of being thrown.
		try {
			return getDeviceID(this, swigCPtr);
		} catch (java.lang.Exception e) {
			return null;
		}
	}

	/**
	 * Adds a listener in order to retrieve a list of image during a capture.
	 *
	 * @param listener listener whose {@link LiveListener#Live(AcquisitionDescriptor, Image, LiveData)} method will be invoked during capture.
	 */
	public void addLiveListener(LiveListener listener) {
		// Duplicates are not checked, so a listener added twice is notified twice, and one remove
		// drops only one copy.
		if (listener == null) {
			throw new NullPointerException("Couldn't add this live listener : Its value is NULL");
		}
		synchronized (mLiveListeners) {
			mLiveListeners.add(listener);
		}
	}

	/**
	 * Remove a listener already set to retrieve a list of image during a capture.
	 *
	 * @param listener listener whose {@link LiveListener#Live(AcquisitionDescriptor, Image, LiveData)} method will be invoked during capture.
	 */
	public void removeLiveListener(LiveListener listener) {
		if (listener == null) {
			throw new NullPointerException("Couldn't remove this live listener : Its value is NULL");
		}
		synchronized (mLiveListeners) {
			mLiveListeners.remove(listener);
		}
	}

	/**
	 * Adds a listener for the capture result. This listener remains active while it is not remove by {@code removeCaptureListener}.
	 *
	 * @param listener listener whose {@link CaptureListener#onCaptureCompleted(java.lang.Exception, boolean, BiometricData)} and
	 *                 {@link CaptureListener#onCaptureProgressChanged(AcquisitionState)} methods will be invoked during capture.
	 */
	public void addCaptureListener(CaptureListener listener) {
		if (listener == null) {
			throw new NullPointerException("Couldn't add this capture listener : Its value is NULL");
		}
		synchronized (mCaptureListeners) {
			mCaptureListeners.add(listener);
		}
	}

	/**
	 * Remove a listener already set to retrieve a list of image during a capture.
	 *
	 * @param listener listener whose {@link CaptureListener#onCaptureCompleted(java.lang.Exception, boolean, BiometricData)} and
	 *                 {@link CaptureListener#onCaptureProgressChanged(AcquisitionState)} methods will be invoked during capture.
	 */
	public void removeCaptureListener(CaptureListener listener) {
		if (listener == null) {
			throw new NullPointerException("Couldn't remove this capture listener : Its value is NULL");
		}
		synchronized (mCaptureListeners) {
			mCaptureListeners.remove(listener);
		}
	}

	/**
	 * The core is cleared by close(), after which getCore() returns null.
	 */
	void setCore(Core core) {
		mCore = core;
	}

	/**
	 * Returns the core the SingleAcquisition belong to.
	 *
	 * @return The Core.
	 */
	public Core getCore() {
		return mCore;
	}

	/**
	 * This interface serves as a listener for capture.
	 * An implementation can be registered to track events corresponding to the
	 * capture.
	 *
	 * @see SingleAcquisition#addCaptureListener
	 */
	public interface CaptureListener {
		/**
		 * Invoked when the capture state changed.
		 *
		 * @param state capture state
		 */
		void onCaptureProgressChanged(AcquisitionState state);

		/**
		 * Invoked when the capture is completed.
		 *
		 * @param exception                    If populated means there was an error during the capture,
		 *                                     if equals to null, the fingerprint has been successfully captured.
		 * @param timeoutForTemplateExpired    flag reported by the native capture
		 * @param data                         data containing the acquired fingerprint
		 */
		void onCaptureCompleted(java.lang.Exception exception, boolean timeoutForTemplateExpired, BiometricData data);
	}
}
