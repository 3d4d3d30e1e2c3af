package com.tf.drawing.vml.util;

/**
 * Marks used in the text of VML paths and formulas.
 */
public interface VmlConstants {
	/** Refers to the result of a formula: @n. */
	String FORMULA_REF = "@";
}
