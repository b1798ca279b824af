/*
 * Enumerates biometric item kinds, each carrying the integer code that BiometricItems passes to
 * MBOP_WrapJavaJNI through swigValue(). Codes run from 0 to 44 in declaration order, so every code
 * equals its constant's ordinal.
 */
package com.jalravik.mbop.api;

public enum BiometricItemType {
  BIOITEM_TYPE_FLAT_LEFT_THUMB(0),
  BIOITEM_TYPE_FLAT_LEFT_FORE(1),
  BIOITEM_TYPE_FLAT_LEFT_MIDDLE(2),
  BIOITEM_TYPE_FLAT_LEFT_RING(3),
  BIOITEM_TYPE_FLAT_LEFT_LITTLE(4),
  BIOITEM_TYPE_FLAT_RIGHT_THUMB(5),
  BIOITEM_TYPE_FLAT_RIGHT_FORE(6),
  BIOITEM_TYPE_FLAT_RIGHT_MIDDLE(7),
  BIOITEM_TYPE_FLAT_RIGHT_RING(8),
  BIOITEM_TYPE_FLAT_RIGHT_LITTLE(9),
  BIOITEM_TYPE_ROLLED_LEFT_THUMB(10),
  BIOITEM_TYPE_ROLLED_LEFT_FORE(11),
  BIOITEM_TYPE_ROLLED_LEFT_MIDDLE(12),
  BIOITEM_TYPE_ROLLED_LEFT_RING(13),
  BIOITEM_TYPE_ROLLED_LEFT_LITTLE(14),
  BIOITEM_TYPE_ROLLED_RIGHT_THUMB(15),
  BIOITEM_TYPE_ROLLED_RIGHT_FORE(16),
  BIOITEM_TYPE_ROLLED_RIGHT_MIDDLE(17),
  BIOITEM_TYPE_ROLLED_RIGHT_RING(18),
  BIOITEM_TYPE_ROLLED_RIGHT_LITTLE(19),
  /**
   * Deprecated, but it still holds code 20, so a native value of 20 still converts instead of
   * throwing.
   */
  @Deprecated BIOITEM_TYPE_PALM_LEFT_PLAIN(20),
  BIOITEM_TYPE_PALM_LEFT_WRITERS(21),
  BIOITEM_TYPE_PALM_LEFT_UPPER(22),
  BIOITEM_TYPE_PALM_LEFT_LOWER(23),
  @Deprecated BIOITEM_TYPE_PALM_RIGHT_PLAIN(24),
  BIOITEM_TYPE_PALM_RIGHT_WRITERS(25),
  BIOITEM_TYPE_PALM_RIGHT_UPPER(26),
  BIOITEM_TYPE_PALM_RIGHT_LOWER(27),
  BIOITEM_TYPE_HAND_LEFT(28),
  BIOITEM_TYPE_HAND_RIGHT(29),
  BIOITEM_TYPE_OTHER(30),
  BIOITEM_TYPE_FLAT_LEFT_THUMB_UP(31),
  BIOITEM_TYPE_FLAT_LEFT_FORE_UP(32),
  BIOITEM_TYPE_FLAT_LEFT_MIDDLE_UP(33),
  BIOITEM_TYPE_FLAT_LEFT_RING_UP(34),
  BIOITEM_TYPE_FLAT_LEFT_LITTLE_UP(35),
  BIOITEM_TYPE_FLAT_RIGHT_THUMB_UP(36),
  BIOITEM_TYPE_FLAT_RIGHT_FORE_UP(37),
  BIOITEM_TYPE_FLAT_RIGHT_MIDDLE_UP(38),
  BIOITEM_TYPE_FLAT_RIGHT_RING_UP(39),
  BIOITEM_TYPE_FLAT_RIGHT_LITTLE_UP(40),
  BIOITEM_TYPE_FLAT_FINGER_A(41),
  BIOITEM_TYPE_FLAT_FINGER_B(42),
  BIOITEM_TYPE_FLAT_FINGER_C(43),
  BIOITEM_TYPE_FLAT_FINGER_D(44);


  /**
   * Package-private, so only classes in this package read the code that is sent to the native
   * layer.
   */
  final int swigValue() {
    return swigValue;
  }

  static BiometricItemType swigToEnum(int swigValue) {
    BiometricItemType[] swigValues = BiometricItemType.class.getEnumConstants();
    // Code and ordinal always match here, so any code from 0 to 44 returns from this index lookup.
    // The scan below runs only for out-of-range or unknown codes such as 45 or -1, finds nothing,
    // and the method throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (BiometricItemType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + BiometricItemType.class + " with value " + swigValue);
  }

  private BiometricItemType(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
