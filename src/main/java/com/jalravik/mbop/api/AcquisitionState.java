/*
 * Lists the acquisition states, each tied to a fixed native integer, and converts between those
 * integers and the constants. The integers do not follow declaration order; for example, COMPLETED
 * is 4 but is declared seventh.
 */
package com.jalravik.mbop.api;

public enum AcquisitionState 
{

  WAITING_FOR_START(0),
  CAPTURING_DATA(1), //!< Capture in Progress
  PROCESSING(2),
  WAITING_FOR_ACTION(3), //!< Waiting for users action
  WAITING_FOR_VALIDATION(7), //!< Waiting for Valid Rollback or Reject
  WAITING_FOR_EXCEPTION_VALIDATION(9),
  COMPLETED(4),
  ABORTED(5),
  @Deprecated
  TIMEOUT(6),
  INTERNAL_ERROR(10),
  @Deprecated
  UNPLUGGED(8);
  
  final int swigValue() {
    return swigValue;
  }
  
  /**
   * Tries the integer as an array index first, then falls back to a linear scan. For 2, index 2
   * holds PROCESSING with value 2, so it returns at once; for 7, index 7 holds ABORTED with value
   * 5, so the scan finds WAITING_FOR_VALIDATION; 11 throws IllegalArgumentException.
   */
  static AcquisitionState swigToEnum(int swigValue) {
    AcquisitionState[] swigValues = AcquisitionState.class.getEnumConstants();
    if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
      return swigValues[swigValue];
    for (AcquisitionState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AcquisitionState.class + " with value " + swigValue);
  }
  
  private AcquisitionState(int swigValue) {
    this.swigValue = swigValue;
  }
  
  private final int swigValue;
}
