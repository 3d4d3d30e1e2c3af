package com.tf.cvcalc.filter;

/**
 * The marks of separated-value text files: the base of the text writer and the separators the
 * text loaders split on.
 */
public class CVSVMark {

	/** The separator of CSV files. */
	public static final String COMMA_SEPARATOR = ",";
}
