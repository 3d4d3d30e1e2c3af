package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/**
 * This class represents the Scaled Ref object in ddf
 */
public final class ScaledRef implements Cloneable {

	public Object clone() {
		return copy();
	}

	/* Axis specification */
	public ColorInfo target;

	/* Weight of this specification along this axis */
	public double weight;

	public ScaledRef(ColorInfo color, double val) {
		target = color;
		weight = val;
	}

	/**
	 * The copy shares the same target object; it is not duplicated.
	 */
	public final ScaledRef copy() {
		return new ScaledRef(target, weight);
	}
}
