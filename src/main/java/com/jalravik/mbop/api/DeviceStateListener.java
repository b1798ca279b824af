/*
 * Receives a named device's state changes and a notice when closing.
 */
package com.jalravik.mbop.api;

public interface DeviceStateListener
{
   public void StateChanged(String deviceName, DeviceState state);

   public void Closing();
}
