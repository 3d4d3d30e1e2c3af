/*
 * Builds a cache key for a shape's bitmap with its effects applied. The constructor reads the
 * soft-edge, glow and inner and outer shadow settings from the shape and folds a chosen subset of
 * them into mHashCode. equals checks the shape by identity and then the same subset. Shadow scale
 * and skew, the scale fields and the output offset fields are left out of both, so keys that
 * differ only in those still match.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.SoftEdgesFormat;

import java.awt.Color;

/**
 * Cache key of a shape drawn with its bitmap effects: the shape, the bitmap size, the flips and
 * the effect settings read from the shape when the key is made. Applying the effects writes
 * back where the shape lies in the grown bitmap (glow and shadow offsets).
 */
public final class ShapeBitmapKey extends BitmapCacheKey {

  /**
   * Compared with == in equals and hashed through System.identityHashCode, so two distinct shape
   * objects never share a key, even if their contents are equal.
   */
  private final IShape shape;
  private final boolean flipH;
  private final boolean flipV;

  /** whether an effect other than glow, soft edges and shadows asks for the bitmap path */
  public boolean hasEffect;
  public float currentScale = 1f;
  public float baseScale = 1f;

  public boolean softEdge;
  public long softEdgeRadius;

  public boolean glow;
  public Color glowColor;
  public float glowRadius;
  public int glowOffsetY;

  public boolean innerShadow;
  public boolean outerShadow;
  public Color shadowColor;
  public int shadowAlignment;
  public long shadowBlurRadius;
  public double shadowDirection;
  public long shadowDistance;
  public double shadowScaleX;
  public double shadowScaleY;
  public double shadowSkewX;
  public double shadowSkewY;
  public boolean mIsContentPassThrough;

  /** where the effects put the shape's bitmap, filled in when they are applied */
  public int shadowOffsetX;
  public int shadowOffsetY;
  public int shadowInset;
  public int mDestPointX;
  public int mDestPointY;

  public ShapeBitmapKey(IShape shape, float bitmapWidth, float bitmapHeight, boolean flipH, boolean flipV) {
    this.shape = shape;
    // The float sizes are truncated toward zero, so 99.2 and 99.9 both give 99 and share a key.
    this.bitmapWidth = (int) bitmapWidth;
    this.bitmapHeight = (int) bitmapHeight;
    this.flipH = flipH;
    this.flipV = flipV;

    SoftEdgesFormat soft = shape.getSoftEdgesFormat();
    softEdge = soft != null && soft.getBooleanProperty(SoftEdgesFormat.ENABLED);
    // A disabled or missing soft edge stores 0, so every such key hashes and compares the same
    // whatever its format holds.
    softEdgeRadius = softEdge ? soft.getSoftEdgesRadius() : 0;

    GlowFormat glowFormat = shape.getGlowFormat();
    glow = glowFormat != null && glowFormat.getBooleanProperty(GlowFormat.ENABLED);
    if (glow) {
      // Without glow, glowColor stays null and glowRadius stays 0; both still go into the hash and
      // into equals.
      glowColor = color(glowFormat.getColor(), glowFormat.getOpacity(), shape);
      glowRadius = glowFormat.getGlowRadius();
    }

    InnerShadowFormat inner = shape.getInnerShadowFormat();
    innerShadow = inner != null && inner.getBooleanProperty(InnerShadowFormat.ENABLED);

    OuterShadowFormat outer = shape.getOuterShadowFormat();
    outerShadow = outer != null && outer.getBooleanProperty(OuterShadowFormat.ENABLED);
    if (outerShadow) {
      shadowColor = color((MSOColor) outer.getObjectProperty(OuterShadowFormat.COLOR),
          outer.getDoubleProperty(OuterShadowFormat.OPACITY), shape);
      shadowBlurRadius = outer.getLongProperty(OuterShadowFormat.BLUR_RADIUS);
      // The direction is held in 60000ths of a degree, so 2700000 becomes 45.0.
      shadowDirection = outer.getIntProperty(OuterShadowFormat.DIRECTION) / 60000.0;
      shadowDistance = outer.getLongProperty(OuterShadowFormat.DISTANCE);
      shadowScaleX = outer.getDoubleProperty(OuterShadowFormat.SCALE_X_TO_X);
      shadowScaleY = outer.getDoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y);
      shadowSkewX = outer.getDoubleProperty(OuterShadowFormat.SKEW_X);
      shadowSkewY = outer.getDoubleProperty(OuterShadowFormat.SKEW_Y);
    }

    // The fold order is part of the hash value, so reordering these lines changes every hash,
    // though equality still holds.
    int h = hash(SEED, System.identityHashCode(shape));
    h = hash(h, this.bitmapWidth);
    h = hash(h, this.bitmapHeight);
    h = hash(h, flipH);
    h = hash(h, flipV);
    h = hash(h, softEdgeRadius);
    h = hash(h, glowColor);
    h = hash(h, glowRadius);
    h = hash(h, innerShadow);
    h = hash(h, shadowColor);
    h = hash(h, shadowDistance);
    h = hash(h, shadowDirection);
    mHashCode = hash(h, shadowBlurRadius);
  }

  private static Color color(MSOColor color, double opacity, IShape shape) {
    // A null colour falls back to the shadow colour, for glow as well as for shadows.
    Color c = (color == null ? MSOColor.SHADOW_COLOR : color).toRGBColor(shape);
    // Opacity is clamped to 0..1 and then scaled to 0..255: 0.5 gives round(127.5) = 128, 1.3
    // gives 255 and -0.2 gives 0.
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255));
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ShapeBitmapKey)) {
      return false;
    }
    ShapeBitmapKey o = (ShapeBitmapKey) obj;
    // Comparing mHashCode early rejects most unequal keys before the colour checks run.
    return shape == o.shape && mHashCode == o.mHashCode && flipH == o.flipH && flipV == o.flipV
        && softEdgeRadius == o.softEdgeRadius && glowRadius == o.glowRadius && isEqualColor(glowColor, o.glowColor)
        && innerShadow == o.innerShadow && isEqualColor(shadowColor, o.shadowColor)
        && shadowDistance == o.shadowDistance && shadowDirection == o.shadowDirection
        && shadowBlurRadius == o.shadowBlurRadius;
  }
}
