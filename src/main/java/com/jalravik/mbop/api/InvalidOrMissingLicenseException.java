/*
 * Library exception that Helpers produces for the native protection code, with message "License
 * not found", or wrapping another exception.
 */
package com.jalravik.mbop.api;

public class InvalidOrMissingLicenseException extends Exception
{
   
   private static final long serialVersionUID = -5114031880747048682L;

   public InvalidOrMissingLicenseException(String errorMessage)
   {
      super(errorMessage);
   }

   public InvalidOrMissingLicenseException(java.lang.Exception innerException)
   {
      super(innerException);
   }
}
