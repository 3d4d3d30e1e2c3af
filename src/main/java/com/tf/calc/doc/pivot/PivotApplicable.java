package com.tf.calc.doc.pivot;

/**
 * Represents the pivot object whose state can be applied.
 */
public interface PivotApplicable {

	/**
	 * Applies the settings of this object.
	 */
	public void apply();

}
