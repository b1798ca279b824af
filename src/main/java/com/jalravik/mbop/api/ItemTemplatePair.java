/*
 * Holds a native handle to an item-type and template pair made by the native create call, and
 * reads the type and template bytes back through native methods. Every access to mHandle is
 * synchronized on this, so delete cannot clear the handle during a read. delete stores whatever
 * release returns and then sets the handle to zero, so a second call skips release. finalize calls
 * delete and swallows any error it throws.
 */
package com.jalravik.mbop.api;

public class ItemTemplatePair
{
   private long mHandle;

   public ItemTemplatePair(BiometricItemType itemType, byte[] template) throws Exception
   {
      mHandle = create(itemType.swigValue(), template);
   }

   private static final native long create(int itemType, byte[] template) throws Exception;

   private static final native void retain(ItemTemplatePair self, long handle) throws Exception;

   private static final native long release(ItemTemplatePair self, long handle) throws Exception;

   private static final native int getItemType(ItemTemplatePair self, long handle) throws Exception;

   private static final native byte[] getTemplate(ItemTemplatePair self, long handle) throws Exception;

   public BiometricItemType getItemType() throws Exception
   {
     synchronized (this) {

       // The native integer is mapped to a constant through BiometricItemType.swigToEnum.
       return BiometricItemType.swigToEnum(getItemType(this, mHandle));
     }
   }

   public byte[] getTemplate() throws Exception
   {
     synchronized (this) {

       return getTemplate(this, mHandle);
     }
   }

   long getHandle()
   {
      synchronized(this)
      {
         return this.mHandle;
      }
   }

   @SuppressWarnings("finally")
   protected void finalize()
   {
          try {
            delete();
          } 
          catch (Throwable e) {
          }
   }

   void delete() throws Exception
   {
      synchronized (this) 
      {
         if (mHandle != 0) 
         {
            mHandle = release(this, mHandle);
         }
         // Zero marks the handle as released regardless of what release returned.
         mHandle = 0;
      }
   }
}
