/*
 * Converts item-state codes exchanged with MBOP_WrapJavaJNI into enum constants, as
 * BiometricItems.GetNewState does through swigToEnum. The constants are not declared in code
 * order, so ordinal and code agree only for codes 0 to 4 and 17 to 19.
 */
package com.jalravik.mbop.api;

public enum BiometricItemState {
  OUT_OF_SCENARIO(0),
  UNACQUIRED(1),
  OK(2),
  UNAVAILABLE_PERMANENTLY(3),
  UNAVAILABLE_TEMPORARLY(4),
  UNAVAILABLE_DEACTIVATED(15),
  DAMAGED(10),
  DAMAGED_OK(11),
  DAMAGED_KO_UNBYPASSABLE(12),
  DAMAGED_KO_BYPASSABLE(13),
  DAMAGED_IN_ACQUISITION(14),
  DAMAGED_KO_BYPASSED(16),
  IN_ACQUISITION(5),
  IN_PROCESS(6),
  KO_BYPASSABLE(7),
  KO_UNBYPASSABLE(8),
  KO_BYPASSED(9),
  NOT_TO_BE_ACQUIRED(17),
  DAMAGED_NOT_TO_BE_ACQUIRED(18),
  UNAVAILABLE_SKIPPED(19);


  final int swigValue() {
    return swigValue;
  }

  static BiometricItemState swigToEnum(int swigValue) {
    BiometricItemState[] swigValues = BiometricItemState.class.getEnumConstants();
    // Tries the array slot whose ordinal equals the code first. Code 5 lands on
    // UNAVAILABLE_DEACTIVATED (15) there and misses, so the scan finds IN_ACQUISITION. A code that
    // matches nothing throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (BiometricItemState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + BiometricItemState.class + " with value " + swigValue);
  }

  private BiometricItemState(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
