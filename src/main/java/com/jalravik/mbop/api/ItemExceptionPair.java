/*
 * Mutable holder linking a biometric item type with its exception category. The constructor and
 * setters store whatever they are given without checks, so either field may be null.
 */
package com.jalravik.mbop.api;

public class ItemExceptionPair
{
   private BiometricItemType mItem;
   private ExceptionType mException;

   public ItemExceptionPair(BiometricItemType item, ExceptionType exception)
   {
      mItem = item;
      mException = exception;
   }

   public BiometricItemType getItemType()
   {
      return mItem;
   }

   public void setItemType(BiometricItemType item)
   {
      mItem = item;
   }

   public ExceptionType getExceptionType()
   {
      return mException;
   }

   public void setExceptionType(ExceptionType exception)
   {
      mException = exception;
   }
}
