/*
 * Enumerates device states, each with an integer code. swigValue gives the code, and swigToEnum
 * maps a code back to its constant.
 */
package com.jalravik.mbop.api;

public enum DeviceState {
  CONNECTED(0),
  DISCONNECTED(1),
  DIRTY(2),
  DEVICE_ERROR(3),
  GLASS_SCRATCHED(4),
  TEMPERATURE_HIGH(5),
  TEMPERATURE_TOO_HIGH(6);


  final int swigValue() {
    return swigValue;
  }

  static DeviceState swigToEnum(int swigValue) {
    DeviceState[] swigValues = DeviceState.class.getEnumConstants();
    // Codes 0 to 6 equal their ordinals, so each valid code returns here. Any other code, such as
    // 7, falls through the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (DeviceState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + DeviceState.class + " with value " + swigValue);
  }

  private DeviceState(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
