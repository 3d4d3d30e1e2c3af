/*
 * Holds the reflection settings of one shape as a map key. The constructor reads a
 * ReflectionFormat once and stores its values already scaled. equals and hashCode then compare and
 * combine the same twenty-four fields, so keys built from matching formats and text settings find
 * the same entry. The text-layout fields take part through compareTextFormat, and hashCode caches
 * its result in the inherited mHashCode.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.util.MetricUtil;
import com.tf.drawing.util.PictureUtil;

/**
 * a class for reflection key
 */
public class ReflectionShapeKey extends ImageKey {

	/**
	 * Key of the shape that the reflection belongs to; keys for different shapes never compare
	 * equal.
	 */
	private int effectedShapeKey;
	private int alignStyle;
	private float direction;
	private float distance;
	private float endAlpha;
	private float endPos;
	private float startAlpha;
	private float startPos;
	private float fadeDirection;
	private float blurRadius;
	private float xScale;
	private float xSkew;
	private float yScale;
	private float ySkew;
	/** For text layout */
	private int textBoxHashcode;
	private int textAnchorType;
	private int textAutoFit;
	private double textFontRotation;
	private int textFlowType;
	private int textDirection;
	private int textMarginBottom;
	private int textMarginLeft;
	private int textMarginRight;
	private int textMarginTop;

	/**
	 * @param shapeKey
	 * @param reflectionFormat
	 */
	public ReflectionShapeKey(int shapeKey, ReflectionFormat reflectionFormat) {
		this.effectedShapeKey = shapeKey;
		
		// The format's alignment is mapped through PictureUtil before it is stored, so alignStyle
		// holds the mapped value, not the raw one.
		this.alignStyle = PictureUtil.getReflectionAlignment(reflectionFormat.getReflectionAlignment());
		// Angles are divided by 60000, the DrawingML unit of a 60000th of a degree, so 5400000
		// becomes 90.
		this.direction = reflectionFormat.getReflectionDirection() / 60000;
		// The distance is converted from EMU to points by MetricUtil, as the blur radius is below.
		this.distance = MetricUtil.emuToPoint(reflectionFormat.getReflectionDistance());
		// Alpha, position and scale values come in thousandths of a percent and are divided by
		// 100000.0f into fractions. For example, an end alpha of 50000 becomes 0.5f and a vertical
		// ratio of -100000 becomes -1.0f.
		this.endAlpha = reflectionFormat.getReflectionEndAlpha() / 100000.0f;
		this.endPos = reflectionFormat.getReflectionEndPosition() / 100000.0f;
		this.startAlpha = reflectionFormat.getReflectionStartAlpha() / 100000.0f;
		this.startPos = reflectionFormat.getReflectionStartPosition() / 100000.0f;
		this.fadeDirection = reflectionFormat.getReflectionFadeDirection() / 60000;
		this.blurRadius = MetricUtil.emuToPoint(reflectionFormat.getReflectionRadius());
		this.xScale = reflectionFormat.getReflectionHorizontalRatio() / 100000.0f;
		this.xSkew = reflectionFormat.getReflectionHorizontalSkew() / 60000;
		this.yScale = reflectionFormat.getReflectionVerticalRatio() / 100000.0f;
		this.ySkew = reflectionFormat.getReflectionVerticalSkew() / 60000;
	}

	/**
	 * compare TextFormat, if the components changed printing of shape's text might
	 * have to be changed
	 * 
	 * @param key1
	 * @param key2
	 * @return true if the text formats of both keys are equal
	 */
	public static boolean compareTextFormat(ReflectionShapeKey key1, ReflectionShapeKey key2) {
		// Both keys must be non-null. The ten text-layout fields are checked one by one, and the
		// first mismatch returns false.
		if (key1.textBoxHashcode != key2.textBoxHashcode) {
			return false;
		}
		if (key1.textAnchorType != key2.textAnchorType) {
			return false;
		}
		if (key1.textAutoFit != key2.textAutoFit) {
			return false;
		}
		if (key1.textFontRotation != key2.textFontRotation) {
			return false;
		}
		if (key1.textFlowType != key2.textFlowType) {
			return false;
		}
		if (key1.textDirection != key2.textDirection) {
			return false;
		}
		if (key1.textMarginBottom != key2.textMarginBottom) {
			return false;
		}
		if (key1.textMarginLeft != key2.textMarginLeft) {
			return false;
		}
		if (key1.textMarginRight != key2.textMarginRight) {
			return false;
		}
		if (key1.textMarginTop != key2.textMarginTop) {
			return false;
		}
		return true;
	}

	/**
	 * Override for HashMap
	 * 
	 * @param obj
	 * @return
	 */
	@Override
    public boolean equals(Object obj) {

		// reflectionKey stays null for a null argument or any other type, which makes the
		// condition below return false.
		ReflectionShapeKey reflectionKey = null;
		if (obj instanceof ReflectionShapeKey) {
			reflectionKey = (ReflectionShapeKey) obj;
		}

		// ImageFormat
		if (reflectionKey == null //
				|| reflectionKey.effectedShapeKey != this.effectedShapeKey //
				|| reflectionKey.direction != this.direction //
				|| reflectionKey.distance != this.distance //
				|| reflectionKey.endPos != this.endPos //
				|| reflectionKey.blurRadius != this.blurRadius //
				|| reflectionKey.startAlpha != this.startAlpha //
				|| reflectionKey.alignStyle != this.alignStyle //
				|| reflectionKey.endAlpha != this.endAlpha //
				|| reflectionKey.fadeDirection != this.fadeDirection //
				|| reflectionKey.xScale != this.xScale //
				|| reflectionKey.xSkew != this.xSkew //
				|| reflectionKey.startPos != this.startPos //
				|| reflectionKey.yScale != this.yScale //
				|| reflectionKey.ySkew != this.ySkew //
				|| !compareTextFormat(this, reflectionKey)) {
			return false;
		}

		return true;
	}

	/**
	 * @return the effectedShapeKey
	 */
	public int getEffectedShapeKey() {
		return effectedShapeKey;
	}

	/**
	 * @return the xScale
	 */
	public float getXScale() {
		return xScale;
	}

	/**
	 * @return the xSkew
	 */
	public float getXSkew() {
		return xSkew;
	}

	/**
	 * @return the yScale
	 */
	public float getYScale() {
		return yScale;
	}

	/**
	 * @return the ySkew
	 */
	public float getYSkew() {
		return ySkew;
	}

	/**
	 * @return the alignStyle
	 */
	public int getAlignStyle() {
		return alignStyle;
	}

	/**
	 * @return the direction
	 */
	public float getDirection() {
		return direction;
	}

	/**
	 * @return the distance
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * @return the endAlpha
	 */
	public float getEndAlpha() {
		return endAlpha;
	}

	/**
	 * @return the endPos
	 */
	public float getEndPos() {
		return endPos;
	}

	/**
	 * @return the startAlpha
	 */
	public float getStartAlpha() {
		return startAlpha;
	}

	/**
	 * @return the startPos
	 */
	public float getStartPos() {
		return startPos;
	}

	/**
	 * @return the fadeDirection
	 */
	public float getFadeDirection() {
		return fadeDirection;
	}

	/**
	 * @return the blurRadius
	 */
	public float getBlurRadius() {
		return blurRadius;
	}

	/**
	 * @param textBoxHashcode
	 *            the textBoxHashcode to set
	 */
	public void setTextBoxHashcode(int textBoxHashcode) {
		// Part of equals and hashCode; set it before the key is first hashed, since hashCode keeps
		// its first result.
		this.textBoxHashcode = textBoxHashcode;
	}

	@Override
    public int hashCode() {
		// Zero means not yet computed, so a hash that itself comes out as zero is recomputed on
		// every call.
		if (mHashCode != 0) {
			return mHashCode;
		}

		// Starting from 23, each field is folded in through the inherited hash helper, covering
		// exactly the fields that equals compares.
		int hash = 23;
		hash = hash(hash, effectedShapeKey);
		hash = hash(hash, alignStyle);
		hash = hash(hash, direction);
		hash = hash(hash, distance);
		hash = hash(hash, endAlpha);
		hash = hash(hash, endPos);
		hash = hash(hash, startAlpha);
		hash = hash(hash, startPos);
		hash = hash(hash, fadeDirection);
		hash = hash(hash, blurRadius);
		hash = hash(hash, xScale);
		hash = hash(hash, xSkew);
		hash = hash(hash, yScale);
		hash = hash(hash, ySkew);
		// for TextFormat
		hash = hash(hash, textBoxHashcode);
		hash = hash(hash, textAnchorType);
		hash = hash(hash, textAutoFit);
		hash = hash(hash, textFontRotation);
		hash = hash(hash, textFlowType);
		hash = hash(hash, textDirection);
		hash = hash(hash, textMarginBottom);
		hash = hash(hash, textMarginLeft);
		hash = hash(hash, textMarginRight);
		hash = hash(hash, textMarginTop);
		// Cached here, so later changes to any field are not reflected in the returned value.
		mHashCode = hash;
		return mHashCode;
	}
}
