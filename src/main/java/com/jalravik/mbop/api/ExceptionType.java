/*
 * Per-item exception categories, each carrying a fixed integer equal to its declaration position.
 */
package com.jalravik.mbop.api;

public enum ExceptionType
{
   NONE(0),
   DAMAGED(1),
   UNAVAILABLE_PERMANENTLY(2),
   UNAVAILABLE_TEMPORARLY(3),
   UNAVAILABLE_DEACTIVATED(4),
   UNAVAILABLE_SKIPPED(5);

   private final int mValue;

   private ExceptionType(int value)
   {
      mValue = value;
   }

   final int getValue()
   {
      return mValue;
   }

}
