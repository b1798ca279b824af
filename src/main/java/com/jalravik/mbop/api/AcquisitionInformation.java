/*
 * Maps each acquisition information state to an integer code and converts a code back to its
 * constant. Codes 0 to 54 equal their constants' declaration positions, and the flat-finger waits
 * then jump to 100 to 109, so swigToEnum tries a direct index first and falls back to a scan.
 */
package com.jalravik.mbop.api;

public enum AcquisitionInformation {
	WAITING_ACQUISITION(0), 
	WAITING_CAPTURE_VALIDATION(1),
	WAITING_RIGHT_SLAP(2), 
	WAITING_LEFT_SLAP(3), 
	WAITING_SLAP_THUMBS(4),
	WAITING_SLAP_FOREFINGERS(5),
	WAITING_SLAP_OTHER(6),

	WAITING_ROLLED_LEFT_THUMB(7), 
	WAITING_ROLLED_RIGHT_THUMB(8),
	WAITING_ROLLED_LEFT_FOREFINGER(9),
	WAITING_ROLLED_RIGHT_FOREFINGER(10),
	WAITING_ROLLED_LEFT_MIDDLE(11),
	WAITING_ROLLED_RIGHT_MIDDLE(12),
	WAITING_ROLLED_LEFT_RING(13),
	WAITING_ROLLED_RIGHT_RING(14),
	WAITING_ROLLED_LEFT_LITTLE(15),
	WAITING_ROLLED_RIGHT_LITTLE(16),

	WAITING_PALM_LEFT(17),
	WAITING_PALM_WRITER_LEFT(18),
	WAITING_PALM_UPPER_LEFT(19),
	WAITING_PALM_LOWER_LEFT(20),
	WAITING_PALM_RIGHT(21),
	WAITING_PALM_WRITER_RIGHT(22),
	WAITING_PALM_UPPER_RIGHT(23),
	WAITING_PALM_LOWER_RIGHT(24),

	WAITING_HAND_LEFT(25),
	WAITING_HAND_RIGHT(26),

	ACQUISITION_PROCESSING(27),
	ACQUISITION_COMPLETED(28),
	ACQUISITION_ABORTED(29),
	ACQUISITION_TIMEOUT(30),
	DEVICE_UNPLUGGED(31),

	CONTROL_ROLLED_SHIFTED(32),
	CONTROL_ROLLED_LIFTED(33),
	CONTROL_ROLLED_INTERRUPTED(34),
	CONTROL_ROLLED_BAD_CONTRAST(35),
	CONTROL_ROLLED_WRONG_ORIENT(36),
	CONTROL_ROLLED_WRONG_BOUNDS(37),
	CONTROL_ROLLED_WRONG_INTERSECT(38),
	CONTROL_ROLLED_MERGE_PATH_OUTSIDE(39),
	CONTROL_ROLLED_PALM_BAD_QUALITY(40),
	CONTROL_DUPLICATE_FINGERS(41),
	CONTROL_INVERTED_HAND(42),
	CONTROL_INCONSISTENCY(43),
	CONTROL_INVALID_NUMBER_OF_FINGERS(44),
	CONTROL_TOO_DARK(45),
	CONTROL_TOO_BRIGHT(46),
	CONTROL_LOW_QUALITY(47),

	NONE(48),
	ACTION_FAILED(49),	
	
	CONTROL_FAKE_FINGER_DETECTED(50),
	ACQUISITION_KMR_SUBIMAGE_ENTERED(51),
	CONTROL_TOO_FAST(52),
	CONTROL_TOO_INCLINED(53),
	CONTROL_BAD_NFIQ(54),
	

	/**
	 * These ten constants sit at ordinals 55 to 64 but carry codes 100 to 109, so the direct
	 * lookup in swigToEnum never matches them and only the scan finds them.
	 */
	WAITING_FLAT_LEFT_THUMB(100), 
	WAITING_FLAT_RIGHT_THUMB(101),
	WAITING_FLAT_LEFT_FOREFINGER(102),
	WAITING_FLAT_RIGHT_FOREFINGER(103),
	WAITING_FLAT_LEFT_MIDDLE(104),
	WAITING_FLAT_RIGHT_MIDDLE(105),
	WAITING_FLAT_LEFT_RING(106),
	WAITING_FLAT_RIGHT_RING(107),
	WAITING_FLAT_LEFT_LITTLE(108),
	WAITING_FLAT_RIGHT_LITTLE(109);
	
	private final int swigValue;
	
	AcquisitionInformation(int swigValue)
	{
		this.swigValue = swigValue;
	}
	
	final int swigValue()
	{
		return swigValue;
	}

	static AcquisitionInformation swigToEnum(int swigValue)
	{
		// The array holds the 65 constants in declaration order, so its index equals the ordinal.
		AcquisitionInformation[] swigValues = AcquisitionInformation.class.getEnumConstants();
		// The direct hit needs the index in range and the stored code equal to the index. For
		// example, 31 returns DEVICE_UNPLUGGED, while 100 is past the 65-element array and 60
		// lands on a constant coded 105, so both go to the scan.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
		{
			return swigValues[swigValue];
		}
		
		for (AcquisitionInformation ai : swigValues)
		{
			if (ai.swigValue == swigValue)
			{
				return ai;
			}
		}
		
		// Negative codes and gaps such as 60 or 99 match no constant and end here.
		throw new IllegalArgumentException("No enum " + AcquisitionInformation.class + " with value " + swigValue);
	}
}
