package com.tf.cvcalc.doc.filter.xlsx.exception;

/**
 * Thrown when a part that a package relationship names is not in the package.
 */
public class PartNotFoundException extends RuntimeException {
	public PartNotFoundException(String partName) {
		super(partName);
	}
}
