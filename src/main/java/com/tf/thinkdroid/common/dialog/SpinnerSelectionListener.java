/*
 * Receives the two zero-based spinner positions chosen when the spinner dialog's OK is pressed.
 */
package com.tf.thinkdroid.common.dialog;

public interface SpinnerSelectionListener {
	void onSelected(int first, int second);
}
