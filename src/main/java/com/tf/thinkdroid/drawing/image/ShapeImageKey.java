package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.IShape;

/**
 * Cache key of a picture drawn for one shape at one size, such as the fill bitmap kept while
 * printing.
 */
public final class ShapeImageKey extends ImageKey {

  private final IShape shape;
  private final float width;
  private final float height;

  public ShapeImageKey(IShape shape, float width, float height) {
    this.shape = shape;
    this.width = width;
    this.height = height;
    mHashCode = hash(hash(hash(SEED, System.identityHashCode(shape)), width), height);
  }

  @Override
  public int hashCode() {
    return mHashCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ShapeImageKey)) {
      return false;
    }
    ShapeImageKey other = (ShapeImageKey) obj;
    return shape == other.shape && width == other.width && height == other.height;
  }
}
