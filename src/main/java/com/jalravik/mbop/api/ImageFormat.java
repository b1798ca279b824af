/*
 * Image encodings with fixed native integers 0 to 4; swigValue passes them to native calls and
 * swigToEnum maps them back.
 */
package com.jalravik.mbop.api;

public enum ImageFormat {
  RAW(0),
  WSQ(1),
  ISO_19794_4_2005(2),
  JP2K(3),
  PNG(4);

  final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  static ImageFormat swigToEnum(int swigValue) {
    ImageFormat[] swigValues = ImageFormat.class.getEnumConstants();
    // Values equal positions, so any input from 0 to 4 hits on the first lookup, and any other
    // integer falls through to the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ImageFormat swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ImageFormat.class + " with value " + swigValue);
  }

  private ImageFormat(int swigValue) {
    this.swigValue = swigValue;
  }

}
