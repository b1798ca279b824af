/*
 * Lists the acquisition types, each tied to a native integer, and converts between those integers
 * and the constants. Each value equals its declaration position, from 0 to 10.
 */
package com.jalravik.mbop.api;

public enum AcquisitionType 
{
  SLAP_RIGHT_FOUR(0),
  SLAP_LEFT_FOUR(1),
  SLAP_BOTH_THUMBS(2),
  SLAP_BOTH_FOREFINGERS(3),
  SLAP_BOTH_NO_THUMBS(4),
  SLAP_ALL(5),

  ROLLED_ALL(6),

  SLAP_ROLLED_ALL(7),
  SLAP_ROLLED_PALM_ALL(8),
  SLAP_ROLLED_PALM_LOWER(9),
  SLAP_ROLLED_PALM_BUT_UPPER(10);

  
  final int swigValue() {
    return swigValue;
  }
  
  /**
   * Because each value equals its position, every input from 0 to 10 returns on the direct index
   * check; any other input falls through the scan and throws IllegalArgumentException.
   */
  static AcquisitionType swigToEnum(int swigValue) {
    AcquisitionType[] swigValues = AcquisitionType.class.getEnumConstants();
    if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
      return swigValues[swigValue];
    for (AcquisitionType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AcquisitionType.class + " with value " + swigValue);
  }
  
  private AcquisitionType(int swigValue) {
    this.swigValue = swigValue;
  }
  
  private final int swigValue;
}
