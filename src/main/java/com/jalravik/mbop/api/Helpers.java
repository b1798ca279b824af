/*
 * Turns native result codes into Java exceptions. ErrorCodeToException maps each code to a typed
 * exception, and Check throws that exception unless the code is OK. The private constructor keeps
 * this a static-only utility.
 */
package com.jalravik.mbop.api;

class Helpers 
{
  private Helpers() 
  {
  }

  /**
   * Returns null only for OK. Several codes share a type: ERROR_NOT_YET_IMPLEMENTED and
   * ERROR_NOT_ALLOWED both give FeatureUnavailableException, with different messages.
   */
  public static java.lang.Exception ErrorCodeToException(ErrorCode errorCode) 
  {
    java.lang.Exception exception;
    // A null code makes the switch throw NullPointerException.
    switch(errorCode) 
    {
      case OK:
        exception = null;
        break;
      case ERROR_NOT_YET_IMPLEMENTED:
        exception = new FeatureUnavailableException("Not implemented");
        break;
      case ERROR_MEMORY_ALLOCATION_FAILED:
        exception = new MemoryAllocationException("Allocation failed");
        break;
      case ERROR_PROTECTION:
        exception = new InvalidOrMissingLicenseException("License not found");
        break;
      case ERROR_INTERNAL:
        exception = new InternalException("Internal error");
        break;
      case ERROR_SENSOR_ACCESS:
        exception = new DeviceErrorException("Device error");
        break;
      case ERROR_SENSOR_FEATURE_UNAVAILABLE:
        exception = new DeviceFeatureUnavailableException("Device unavailable feature");
        break;
      case ERROR_SENSOR_ENUMERATION:
        exception = new DeviceEnumerationFailedException("Device enumeration failed");
        break;
      case ERROR_SENSOR_UNPLUGGED:
        exception = new DeviceUnpluggedException("Device unplugged");
        break;
       case ERROR_SENSOR_PSU_UNPLUGGED:
        exception = new DevicePSUUnpluggedException("Device PSU unplugged");
        break;
      case ERROR_SENSOR_TIMEOUT:
        exception = new DeviceCaptureTimeoutException("Device capture timeout");
        break;
      case ERROR_NOT_ALLOWED:
        exception = new FeatureUnavailableException("Invalid operation");
        break;
      case ERROR_INVALID_INIT_BLOCK:
        exception = new CoreInitializationException("Invalid initialization block");
        break;
      case ERROR_PARAMETER:
        exception = new ParameterErrorException("Parameter error");
        break;
      // Codes without a case, for example ERROR_INVALID_PARAMETER, ERROR_LOAD_LIBRARY or
      // ERROR_ASSERTION_FAILED, get the library's base Exception.
      default:
        exception = new Exception("Unknown exception");
        break;
    }
    return exception;
  }

  /**
   * Callers pass a native result. OK returns normally; any other code throws its mapped exception.
   */
  static public void Check(ErrorCode errorCode) throws java.lang.Exception {
    java.lang.Exception exception = ErrorCodeToException(errorCode);
    if(exception != null) 
    {
      throw exception;
    }
  }
}
