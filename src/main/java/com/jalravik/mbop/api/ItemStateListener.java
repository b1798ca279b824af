/*
 * Receives a batch of item states on change, and a closing notice.
 */
package com.jalravik.mbop.api;

public interface ItemStateListener {
  public void StateChanged(Iterable<ItemStateData> newStates);
  public void Closing();
}
