/*
 * Pairs each template format with its native integer code: swigValue reads the code, and
 * swigToEnum turns a code back into a constant.
 */
package com.jalravik.mbop.api;

/**
 * Different biometric template formats of MorphoBioToolbox.
 */
public enum TemplateFormat {
	PROPRIETARY(0),
	ISO_19794_2_2005(1),
	@Deprecated PKMAT(2),
	@Deprecated DEPRECATED_SGM_FV(3),
	ISO_19794_2_2005_CS(4);

	final int swigValue() {
		return swigValue;
	}

	static TemplateFormat swigToEnum(int swigValue) {
		TemplateFormat[] swigValues = TemplateFormat.class.getEnumConstants();
		// The index lookup succeeds when codes equal ordinals, so 4 gives ISO_19794_2_2005_CS;
		// otherwise a full scan runs, then IllegalArgumentException.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (TemplateFormat swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + TemplateFormat.class + " with value " + swigValue);
	}

	private TemplateFormat(int swigValue) {
		this.swigValue = swigValue;
	}

	private final int swigValue;
}
