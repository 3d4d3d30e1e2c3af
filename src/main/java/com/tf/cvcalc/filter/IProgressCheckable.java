package com.tf.cvcalc.filter;

/**
 * A filter whose progress can be shown while it runs: a value between the minimum and the maximum.
 */
public interface IProgressCheckable {

	int getProgressMax();

	int getProgressMin();

	int getProgressValue();
}
