/*
 * Log severities, each mapped to a fixed integer used on the native side.
 */
package com.jalravik.mbop.api;

public enum LogLevel {
  CRITICAL(0),
  WARNING(1),
  INFORMATION(2),
  DEBUG(3);

  final int swigValue() {
    return swigValue;
  }

  static LogLevel swigToEnum(int swigValue) {
    LogLevel[] swigValues = LogLevel.class.getEnumConstants();
    // Fast path: 2 indexes INFORMATION directly because position equals value; otherwise scan all
    // constants, and an unknown value such as 7 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (LogLevel swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + LogLevel.class + " with value " + swigValue);
  }

  private LogLevel(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
