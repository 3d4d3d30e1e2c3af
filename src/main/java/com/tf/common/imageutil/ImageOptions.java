package com.tf.common.imageutil;

import java.awt.Color;
import java.util.Arrays;

/**
 * What a picture is rendered with: crop, color changes (brightness, contrast, gamma, grayscale,
 * bi-level, duotone, recolor) and the effects around it (soft edges, inner shadow, glow,
 * reflection). Effects of the picture fill itself can be nested inside. Lengths are in points.
 */
public class ImageOptions {

	/** Crop from each side, as fractions of the picture; left, top, right and bottom edges. */
	public double cropLeft;
	public double cropTop;
	public double cropRight = 1;
	public double cropBottom = 1;
	public boolean cropped;

	public Object colorChange;
	public int brightness;
	public int contrast;
	public double gamma;
	public boolean grayscale;
	public boolean biLevel;
	public double biLevelThreshold;
	public boolean recolor;
	public boolean duotone;
	public Color foreColor;
	public Color backColor;

	public boolean softEdges;
	public float softEdgeRadius;

	public boolean innerShadow;
	public int innerShadowBlurRadius;
	public float innerShadowOffsetX;
	public float innerShadowOffsetY;
	public Color innerShadowColor;

	public boolean glow;
	public Color glowColor;
	public float glowRadius;

	public boolean reflection;
	public double reflectionAlpha;
	public int reflectionBlurRadius;
	public int reflectionDistance;
	public float reflectionStartAlpha;
	public float reflectionStartPosition;
	public float reflectionEndAlpha;
	public float reflectionEndPosition;
	public int reflectionDirection;
	public float reflectionScaleX;
	public int reflectionFadeDirection;
	public float reflectionOffset;
	public float reflectionScaleY;
	public int reflectionSkew;

	/** The options of the picture fill, rendered before these. */
	public ImageOptions nestedOptions;

	public final void setCrop(double left, double top, double right, double bottom) {
		cropLeft = left;
		cropTop = top;
		cropRight = right;
		cropBottom = bottom;
		cropped = true;
	}

	/** The two colors of a duotone picture: the light one, then the dark one. */
	public final void setDuotone(Color light, Color dark) {
		duotone = true;
		setColors(light, dark);
	}

	/** The fore and back colors of a two color picture. */
	public final void setColors(Color fore, Color back) {
		foreColor = fore;
		backColor = back;
	}

	public final void setNestedOptions(ImageOptions options) {
		nestedOptions = options;
	}

	private Object[] values() {
		return new Object[] {cropLeft, cropTop, cropRight, cropBottom, cropped, colorChange, brightness, contrast, gamma,
			grayscale, biLevel, biLevelThreshold, recolor, duotone, foreColor, backColor, softEdges, softEdgeRadius,
			innerShadow, innerShadowBlurRadius, innerShadowOffsetX, innerShadowOffsetY, innerShadowColor, glow,
			glowColor, glowRadius, reflection, reflectionAlpha, reflectionBlurRadius, reflectionDistance,
			reflectionStartAlpha, reflectionStartPosition, reflectionEndAlpha, reflectionEndPosition,
			reflectionDirection, reflectionScaleX, reflectionFadeDirection, reflectionOffset, reflectionScaleY,
			reflectionSkew, nestedOptions};
	}

	/** Whether any option differs from a plain rendering. */
	public final boolean isDefined() {
		return !Arrays.equals(values(), new ImageOptions().values());
	}

	/** Whether the other options render the picture the same way. */
	public final boolean isSameEffect(ImageOptions other) {
		return other != null && Arrays.deepEquals(values(), other.values());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ImageOptions && isSameEffect((ImageOptions) obj);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(values());
	}
}
