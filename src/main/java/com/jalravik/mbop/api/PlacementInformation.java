/*
 * Lists nine placement outcomes, each tied to an int code from 0 to 8; swigToEnum maps a code back
 * to its constant.
 */
package com.jalravik.mbop.api;

public enum PlacementInformation {
	PLACEMENT_OK(0),
	PLACEMENT_TOO_HIGH(1),
	PLACEMENT_TOO_LOW(2),
	PLACEMENT_TOO_LEFT(3),
	PLACEMENT_TOO_RIGHT(4),
	PLACEMENT_TOO_HIGH_AND_RIGHT(5),
	PLACEMENT_TOO_HIGH_AND_LEFT(6),
	PLACEMENT_TOO_LOW_AND_RIGHT(7),
	PLACEMENT_TOO_LOW_AND_LEFT(8);
	
	private final int swigValue;
	
	private PlacementInformation(int value) {
		swigValue = value;
	}
	
	final int swigValue() {
		return swigValue;
	}
	
	static PlacementInformation swigToEnum(int value) {
		PlacementInformation[] swigValues = PlacementInformation.class.getEnumConstants();
		// Codes match declaration order, so 3 hits swigValues[3], PLACEMENT_TOO_LEFT, directly.
		// Otherwise the loop scans, and 9 or -1 throws.
		if (value < swigValues.length && value >= 0 && swigValues[value].swigValue == value)
			return swigValues[value];
		for (PlacementInformation swigEnum : swigValues) {
			if (swigEnum.swigValue == value)
				return swigEnum;
		}
		throw new IllegalArgumentException("No enum " + PlacementInformation.class + " with value " + value);
	}

}
