package com.tf.thinkdroid.drawing.image;

/**
 * Cache key of an effect bitmap; it also carries the size of the bitmap that was made for it,
 * which can be smaller than asked for when memory is short.
 */
public abstract class BitmapCacheKey extends ImageKey {

  public int bitmapWidth;
  public int bitmapHeight;

  @Override
  public int hashCode() {
    return mHashCode;
  }
}
