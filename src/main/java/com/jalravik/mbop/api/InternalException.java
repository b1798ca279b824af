/*
 * Library exception that Helpers produces for the native internal-error code, from a message or a
 * wrapped cause.
 */
package com.jalravik.mbop.api;

public class InternalException extends Exception
{

   private static final long serialVersionUID = -7762688740621396688L;

   public InternalException(String errorMessage)
   {
      super(errorMessage);
   }

   public InternalException(java.lang.Exception innerException)
   {
      super(innerException);
   }

}
