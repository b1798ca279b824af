/*
 * Deprecated enum pairing four toggle modes with native codes 0 to 3, with public conversion
 * between constants and codes.
 */
package com.jalravik.mbop.api;

/**
 * Kept for backward compatibility.
 */
@Deprecated
public enum ToggleMode {
	PRESENT_DEACTIVATED(0),
	PRESENT_DEACTIVATED_DAMAGED(1),
	PRESENT_BANDAGED_AMPUTEE(2),
	PRESENT_BANDAGED_AMPUTEE_DAMAGED(3);

	@Deprecated
	public final int swigValue() {
		return swigValue;
	}

	@Deprecated
	public static ToggleMode swigToEnum(int swigValue) {
		ToggleMode[] swigValues = ToggleMode.class.getEnumConstants();
		// Code 2 indexes straight to PRESENT_BANDAGED_AMPUTEE; an unmatched code such as 7 fails
		// the scan and throws IllegalArgumentException.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (ToggleMode swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + ToggleMode.class + " with value " + swigValue);
	}

	private ToggleMode(int swigValue) {
		this.swigValue = swigValue;
	}

	private final int swigValue;
}
