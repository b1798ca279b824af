/*
 * Library exception that Helpers produces for both the not-yet-implemented and not-allowed codes,
 * from a message or cause.
 */
package com.jalravik.mbop.api;

public class FeatureUnavailableException extends Exception
{
   private static final long serialVersionUID = 6452876466618797922L;

   public FeatureUnavailableException(String errorMessage)
   {
      super(errorMessage);
   }

   public FeatureUnavailableException(java.lang.Exception innerException)
   {
      super(innerException);
   }
}
