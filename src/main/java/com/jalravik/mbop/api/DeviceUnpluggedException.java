/*
 * Device error that Helpers produces for the sensor-unplugged code, built from a message or from a
 * wrapped exception.
 */
package com.jalravik.mbop.api;

public class DeviceUnpluggedException  extends DeviceErrorException{

   private static final long serialVersionUID = -5462963513224878734L;

   public DeviceUnpluggedException(String errorMessage)
   {
      super(errorMessage);
   }

   public DeviceUnpluggedException(java.lang.Exception innerException)
   {
      super(innerException);
   }
}
