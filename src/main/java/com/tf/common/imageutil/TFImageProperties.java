/*
 * Holds how a picture is shown as plain public fields, each with a final getter that returns the
 * field unchanged, so writes made directly are seen at once through the getters. A new instance
 * shows the whole picture with no effect: the lower rates start at 1 and every other field at
 * zero, false or null. isDefaultValue is the one method that weighs several fields together, and
 * it looks only at the crop and the color effects.
 */
package com.tf.common.imageutil;

import java.awt.Color;

/**
 * How a picture is shown: its crop (the parts from 0 to 1 of its width and height that are kept),
 * its color effects and the effects around it. Lengths are in points, angles in degrees.
 */
public class TFImageProperties {

	/** The kept part of the picture: from upper (left, top) to lower (right, bottom). */
	public double upperXRate;
	public double upperYRate;
	/**
	 * The lower rates start at 1 so an untouched instance keeps the full width and height; with
	 * upper 0.25 and lower 0.75 on both axes, only the middle half of each side is kept.
	 */
	public double lowerXRate = 1;
	public double lowerYRate = 1;

	/**
	 * Brightness and contrast at 0 mean no change, which is the value isDefaultValue compares them
	 * with.
	 */
	public int brightnessEffect;
	public int contrastEffect;
	public boolean grayEffect;
	public boolean blackAndWhite;
	/** The color that becomes transparent, or null. */
	public Color dstColor;
	/**
	 * isDefaultValue checks only duotoneEffect, so duotone colors left set while the flag is false
	 * still count as default.
	 */
	public boolean duotoneEffect;
	public Color duotoneColor;
	public Color duotoneSecondColor;

	/**
	 * Each effect around the picture is a flag followed by its sizes and color; none of these
	 * groups, soft edge, glow, inner shadow or reflection, take part in isDefaultValue.
	 */
	public boolean softEdged;
	public float softedgeRadius;

	public boolean glowed;
	public float glowRadius;
	public Color glowColor;

	public boolean innerShadow;
	public Color innerShadowColor;
	public float innerShadowRadius;
	public int innerShadowDirection;
	public float innerShadowDistance;

	public boolean reflected;
	public float reflectionStartAlpha;
	public float reflectionStartPosition;
	public float reflectionEndAlpha;
	public float reflectionEndPosition;
	public int reflectionDirection;
	public int reflectionFadeDirection;
	public float reflectionDistance;
	public float reflectionRadius;
	public int reflectionAlignment;
	public float reflectionHorizontalRatio;
	public float reflectionVerticalRatio;
	public int reflectionHorizontalSkew;
	public int reflectionVerticalSkew;

	/**
	 * Being final, these getters can't be overridden to report anything but the stored field.
	 */
	public final double getUpperXRate() { return upperXRate; }
	public final double getUpperYRate() { return upperYRate; }
	public final double getLowerXRate() { return lowerXRate; }
	public final double getLowerYRate() { return lowerYRate; }
	public final int getBrightnessEffect() { return brightnessEffect; }
	public final int getContrastEffect() { return contrastEffect; }
	public final boolean getGrayEffect() { return grayEffect; }
	public final boolean getBlackAndWhite() { return blackAndWhite; }
	public final Color getDstColor() { return dstColor; }
	public final boolean getDuotoneEffect() { return duotoneEffect; }
	public final Color getDuotoneColor() { return duotoneColor; }
	public final Color getDuotoneSecondColor() { return duotoneSecondColor; }
	public final boolean isSoftEdged() { return softEdged; }
	public final float getSoftedgeRadius() { return softedgeRadius; }
	public final boolean isGlowed() { return glowed; }
	public final float getGlowRadius() { return glowRadius; }
	public final Color getGlowColor() { return glowColor; }
	public final boolean isInnerShadow() { return innerShadow; }
	public final Color getInnerShadowColor() { return innerShadowColor; }
	public final float getInnerShadowRadius() { return innerShadowRadius; }
	public final int getInnerShadowDirection() { return innerShadowDirection; }
	public final float getInnerShadowDistance() { return innerShadowDistance; }
	public final boolean isReflected() { return reflected; }
	public final float getReflectionStartAlpha() { return reflectionStartAlpha; }
	public final float getReflectionStartPosition() { return reflectionStartPosition; }
	public final float getReflectionEndAlpha() { return reflectionEndAlpha; }
	public final float getReflectionEndPosition() { return reflectionEndPosition; }
	public final int getReflectionDirection() { return reflectionDirection; }
	public final int getReflectionFadeDirection() { return reflectionFadeDirection; }
	public final float getReflectionDistance() { return reflectionDistance; }
	public final float getReflectionRadius() { return reflectionRadius; }
	public final int getReflectionAlignment() { return reflectionAlignment; }
	public final float getReflectionHorizontalRatio() { return reflectionHorizontalRatio; }
	public final float getReflectionVerticalRatio() { return reflectionVerticalRatio; }
	public final int getReflectionHorizontalSkew() { return reflectionHorizontalSkew; }
	public final int getReflectionVerticalSkew() { return reflectionVerticalSkew; }

	/** Whether the whole picture is shown as it is: no crop and no color effect. */
	public final boolean isDefaultValue() {
		// The comparisons are exact, so a rate computed as 0.9999999 counts as a crop; only 0,0 to
		// 1,1 with no color effect and no transparent color is default.
		return upperXRate == 0 && upperYRate == 0 && lowerXRate == 1 && lowerYRate == 1 && brightnessEffect == 0
				&& contrastEffect == 0 && !grayEffect && !blackAndWhite && dstColor == null && !duotoneEffect;
	}
}
