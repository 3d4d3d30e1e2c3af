package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.ReflectionFormat;

/**
 * Cache key of the reflection of an effect bitmap: the key of that bitmap, the reflection
 * settings, the shape's angle and flips. gap is the distance (EMU) between shape and reflection.
 */
public final class ReflectionCacheKey extends BitmapCacheKey {

  public final ReflectionFormat format;
  public final long gap;
  private final int shapeKey;
  private final double angle;
  private final boolean flipH;
  private final boolean flipV;

  public ReflectionCacheKey(int shapeKey, ReflectionFormat format, double angle, boolean flipH, boolean flipV) {
    this.shapeKey = shapeKey;
    this.format = format;
    this.gap = format.getLongProperty(ReflectionFormat.DISTANCE);
    this.angle = angle;
    this.flipH = flipH;
    this.flipV = flipV;
    int h = hash(SEED, shapeKey);
    h = hash(h, gap);
    h = hash(h, format.getIntProperty(ReflectionFormat.START_ALPHA));
    h = hash(h, format.getIntProperty(ReflectionFormat.END_POSITION));
    h = hash(h, angle);
    h = hash(h, flipH);
    mHashCode = hash(h, flipV);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ReflectionCacheKey)) {
      return false;
    }
    ReflectionCacheKey o = (ReflectionCacheKey) obj;
    return shapeKey == o.shapeKey && gap == o.gap && angle == o.angle && flipH == o.flipH && flipV == o.flipV
        && format.getIntProperty(ReflectionFormat.START_ALPHA) == o.format.getIntProperty(ReflectionFormat.START_ALPHA)
        && format.getIntProperty(ReflectionFormat.END_POSITION) == o.format.getIntProperty(ReflectionFormat.END_POSITION);
  }
}
