/*
 * Wraps a native image handle and reads its pixels, size, pixel format, bit depth, resolution and
 * encoded forms through JNI. It can also turn an 8-bit grayscale image into a Java BufferedImage.
 * An instance either owns the native image and frees it in delete or finalize, or borrows it from
 * a parent whose reference is kept in swigOwner. Thumbnails and acquisition descriptors come back
 * as borrowed wrappers tied to this image. clone makes an owning native copy. The nested
 * PixelFormat enum maps native integers to Java constants.
 */
package com.jalravik.mbop.api;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class Image implements Cloneable {
  /**
   * Native address; zero once deleted.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  Image(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * The native clone produces a separate image that this new wrapper owns.
   */
  protected Image(Image other) throws Exception {
    long cPtr = MBOP_WrapJavaJNI.Image_Clone(other.swigCPtr, other);
    swigCMemOwn = true;
    swigCPtr = cPtr;
  }

  static long getCPtr(Image obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * A borrowed wrapper holds its parent here so the parent, and the native memory it frees on
   * finalize, stays alive while the child is used.
   */
  private Object swigOwner;
  void setOwner(Object owner) {
	  this.swigOwner = owner;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when owned. Zeroing the pointer makes later calls, including the one
   * from finalize, do nothing.
   */
  synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        MBOP_WrapJavaJNI.delete_Image(swigCPtr);
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }
  
  
  private static ColorModel colorModelMono;
  private static int[] bOffsMono = new int[1];

  static{
	  // single gray band at offset 0
	  bOffsMono[0] = 0;
		  
	  // One shared 8-bit gray, opaque, non-premultiplied model serves every GRAY_8 conversion.
	  colorModelMono = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
				new int[]{8}, false, false, ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
  }
  
  /**
   * Returns null when the image is empty, when its format is not GRAY_8, or when any wrapper or
   * raster call throws, because the catch below turns every exception into null.
   */
  public BufferedImage GetJavaImage()
  {
	  try
	  {		  
		  if(IsEmpty())
		    return null;
		  
		  Image.PixelFormat format = GetPixelFormat();
		  
		  BufferedImage image;
		      
		  switch(format){
		  case GRAY_8:
			  int pixelStride = 1;
			  // One byte per pixel, so a row spans width bytes. For example, width 500 gives
			  // stride 500, and pixel (x, y) sits at byte y*500+x.
			  int scanlineStride = (int) GetWidth() * pixelStride;
			  
			  byte[] pixels = GetPixels();
			  // The byte array returned by GetPixels backs the raster directly, with no further
			  // copy.
			  DataBuffer dataBuffer = new DataBufferByte(pixels, pixels.length);
			  
			  WritableRaster rasterMono = Raster.createInterleavedRaster(
					  dataBuffer,
					  (int) GetWidth(),
					  (int) GetHeight(), 
					  scanlineStride, 
					  pixelStride, 
					  bOffsMono, 
					  null);

			  image = new BufferedImage(colorModelMono, rasterMono, false, null);
			  
			  break;
			  
			  // TODO: Handle all pixel formats
		  default: 
			  // Caught below, so callers see null rather than this exception.
			  throw new java.lang.Exception("Images different from greyscale are not supported yet");
			  
		  }
		  
		  return image;
	  }
	  catch(java.lang.Exception ex)
	  {
		  return null;
	  }
  }


  public byte[] GetPixels() throws Exception {
    return MBOP_WrapJavaJNI.Image_GetPixels(swigCPtr, this);
  }

  public long GetWidth() throws Exception {
    return MBOP_WrapJavaJNI.Image_GetWidth(swigCPtr, this);
  }

  public long GetHeight() throws Exception {
    return MBOP_WrapJavaJNI.Image_GetHeight(swigCPtr, this);
  }

  public Image.PixelFormat GetPixelFormat() throws Exception {
    return  Image.PixelFormat.swigToEnum(MBOP_WrapJavaJNI.Image_GetPixelFormat(swigCPtr, this));
  }

  public long GetBitsPerPixel() throws Exception {
    return MBOP_WrapJavaJNI.Image_GetBitsPerPixel(swigCPtr, this);
  }

  public float GetResolution() throws Exception {
    return MBOP_WrapJavaJNI.Image_GetResolution(swigCPtr, this);
  }

  /**
   * Returns null when the native pointer is zero. Otherwise the result is a non-owning wrapper
   * that keeps this image reachable.
   */
  public AcquisitionDescriptor GetAcquisitionDescriptor()  {
    long cPtr = MBOP_WrapJavaJNI.Image_GetAcquisitionDescriptor(swigCPtr, this);
    AcquisitionDescriptor ret = null;
    if(cPtr != 0) {
      ret = new AcquisitionDescriptor(cPtr, false);
      ret.setOwner(this);
    }
    return ret;
  }

  /**
   * Same borrowing rule as GetAcquisitionDescriptor: null for a zero pointer, otherwise a
   * non-owning Image tied to this one.
   */
  public Image GetThumbnail() {
    long cPtr = MBOP_WrapJavaJNI.Image_GetThumbnail(swigCPtr, this);
    Image ret = null;
    if(cPtr != 0) {
      ret = new Image(cPtr, false);
      ret.setOwner(this);
    }
    return ret;
  }

  /**
   * Asks the native side whether this encoding is available; GetAs returns the encoded bytes.
   */
  public boolean HasAs(ImageFormat imageFormat) {
    return MBOP_WrapJavaJNI.Image_HasAs(swigCPtr, this, imageFormat.swigValue());
  }

  public byte[] GetAs(ImageFormat imageFormat) throws Exception {
    return MBOP_WrapJavaJNI.Image_GetAs(swigCPtr, this, imageFormat.swigValue());
  }

  public boolean IsEmpty() {
    return MBOP_WrapJavaJNI.Image_IsEmpty(swigCPtr, this);
  }

  /**
   * super.clone only confirms Cloneable, which this class implements. The returned object is a
   * fresh native copy, or null if the native clone throws.
   */
  @SuppressWarnings("finally")
  public Object clone() {
    try {
      super.clone();
      try {
    	  return new Image(this);
      } catch(Exception e) {}
      return null;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
  
  /**
   * Native pixel formats; GRAY_8 is the only constant, and it gets value 0 from the SwigNext
   * counter.
   */
  public enum PixelFormat {
	  GRAY_8;
	  final int swigValue() {
	    return swigValue;
	  }

	  private final int swigValue;

	  /**
	   * Indexes directly when the value matches its position. Otherwise it searches linearly, and
	   * throws IllegalArgumentException when nothing matches.
	   */
	  static PixelFormat swigToEnum(int swigValue) {
	    PixelFormat[] swigValues = PixelFormat.class.getEnumConstants();
	    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
	      return swigValues[swigValue];
	    for (PixelFormat swigEnum : swigValues)
	      if (swigEnum.swigValue == swigValue)
	        return swigEnum;
	    throw new IllegalArgumentException("No enum " + PixelFormat.class + " with value " + swigValue);
	  }

	  private PixelFormat() {
	    // Takes the current counter value and advances it, so constants without explicit values
	    // number upward from the last one.
	    this.swigValue = SwigNext.next++;
	  }

	  private PixelFormat(int swigValue) {
	    this.swigValue = swigValue;
	    // An explicit value resets the counter, so the next auto-numbered constant continues at
	    // value+1.
	    SwigNext.next = swigValue+1;
	  }

	  private PixelFormat(PixelFormat swigEnum) {
	    this.swigValue = swigEnum.swigValue;
	    SwigNext.next = this.swigValue+1;
	  }

	  // holder class, since enum constructors cannot touch the enum's own static fields
	  private static class SwigNext {
	    private static int next = 0;
	  }

	}

}
