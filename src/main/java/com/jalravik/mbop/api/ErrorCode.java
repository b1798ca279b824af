/*
 * Native result codes paired with their integer values, which nativeToEnum converts back from raw
 * integers.
 */
package com.jalravik.mbop.api;

enum ErrorCode {
  OK(0x0000),

  ERROR_NO_CALLBACK_SET(0x0001),
  ERROR_MEMORY_ALLOCATION_FAILED(0x0002),
  ERROR_ASSERTION_FAILED(0x0004),
  ERROR_PROTECTION(0x0006),
  ERROR_INTERNAL(0x0007),
  ERROR_INVALID_INIT_BLOCK(0x0008),
  ERROR_NOT_ALLOWED(0x000a),
  ERROR_INVALID_PARAMETER(0x0066),
  ERROR_OUT_OF_RANGE_PARAMETER(0x0067),
  ERROR_SAVE_IN_FILE(0x0068),
  ERROR_LOAD_FROM_FILE(0x0069),
  ERROR_LOAD_LIBRARY(0x006a),
  ERROR_NOT_YET_IMPLEMENTED(0x03e8),
  ERROR_PARAMETER(0x0401),

  ERROR_SENSOR_ENUMERATION(0x0501),
  ERROR_SENSOR_ACCESS(0x0502),
  ERROR_SENSOR_FEATURE_UNAVAILABLE(0x0503),
  ERROR_SENSOR_UNPLUGGED(0x0504),
  ERROR_SENSOR_TIMEOUT(0x0505),
  ERROR_SENSOR_PSU_UNPLUGGED(0x0506),

  ERROR_LAST(0xffff);

  private final int nativeValue;
  private ErrorCode(int n) {
    this.nativeValue = n;
  }
  final int nativeValue() { return nativeValue; }
  static ErrorCode nativeToEnum(int n) {
    ErrorCode[] values = ErrorCode.class.getEnumConstants();
    // Fast path indexes by value and holds only where position equals value: 2 hits index 2,
    // ERROR_MEMORY_ALLOCATION_FAILED with value 2. For 4, index 4 holds ERROR_PROTECTION with
    // value 6, so the linear search runs and finds ERROR_ASSERTION_FAILED.
    if(n < values.length && n >= 0 && values[n].nativeValue == n) { 
      return values[n]; 
    } else { 
      for(ErrorCode code : values) {
        if(code.nativeValue == n) {
          return code;
        }
      }

      // Integers with no constant, such as 3, end here.
      throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + n);
    }
  }
}
