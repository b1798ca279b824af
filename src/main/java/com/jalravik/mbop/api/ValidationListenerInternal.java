/*
 * Java peer of a native validation listener, holding its native pointer and whether Java owns that
 * memory. The public constructor creates and connects the native object so native calls can reach
 * Java overrides of Validation and Closing; delete frees native memory only when owned.
 */
package com.jalravik.mbop.api;

class ValidationListenerInternal {
	private long swigCPtr;
	protected boolean swigCMemOwn;
	private Object swigOwner;

	ValidationListenerInternal(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(ValidationListenerInternal obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	void setOwner(Object owner) {
		swigOwner = owner;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				MBOP_WrapJavaJNI.delete_ValidationListenerInternal(swigCPtr);
				swigCMemOwn = false;
			}
			swigCPtr = 0;
		}
	}

	protected void swigDirectorDisconnect() {
		// Clearing ownership first makes delete only forget the pointer without freeing native
		// memory.
		this.swigCMemOwn = false;
		this.delete();
	}

	public void swigReleaseOwnership() {
		this.swigCMemOwn = false;
		MBOP_WrapJavaJNI.ValidationListenerInternal_change_ownership(this, this.swigCPtr, false);
	}

	public void swigTakeOwnership() {
		this.swigCMemOwn = true;
		MBOP_WrapJavaJNI.ValidationListenerInternal_change_ownership(this, this.swigCPtr, true);
	}

	public boolean Validation(BiometricData data) {
		// A direct instance uses the plain native call; a subclass instance uses the explicitly
		// named base-class entry point instead.
		if(this.getClass() == ValidationListenerInternal.class) return MBOP_WrapJavaJNI.ValidationListenerInternal_Validation(this.swigCPtr, this, BiometricData.getCPtr(data), data);
		else return MBOP_WrapJavaJNI.ValidationListenerInternal_ValidationSwigExplicitValidationListenerInternal(this.swigCPtr, this, BiometricData.getCPtr(data), data);
	}

	public void Closing() {
		if(this.getClass() == ValidationListenerInternal.class) MBOP_WrapJavaJNI.ValidationListenerInternal_Closing(this.swigCPtr, this);
		else MBOP_WrapJavaJNI.ValidationListenerInternal_ClosingSwigExplicitValidationListenerInternal(this.swigCPtr, this);
	}

	public ValidationListenerInternal() {
		this(MBOP_WrapJavaJNI.new_ValidationListenerInternal(), true);
		// Runs after this(...) has stored the new native pointer, which it passes along.
		MBOP_WrapJavaJNI.ValidationListenerInternal_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
	}

}
