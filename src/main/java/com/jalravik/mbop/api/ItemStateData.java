/*
 * Read-only pair of an item type and its state; only code in this package can construct one.
 */
package com.jalravik.mbop.api;

public class ItemStateData
{

   BiometricItemType type;
   BiometricItemState state;

   ItemStateData(BiometricItemType type, BiometricItemState state)
   {
      this.type = type;
      this.state = state;
   }

   public BiometricItemType GetType()
   {
      return type;
   }

   public BiometricItemState GetState()
   {
      return state;
   }
}
