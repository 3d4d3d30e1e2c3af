/*
 * Receives the dialog and the chosen row and column counts once a size is confirmed.
 */
package com.tf.thinkdroid.common.widget;

import android.content.DialogInterface;

public interface OnSizeConfirmedListener {
	void onPositive(final DialogInterface dialog, final int row, final int column);
}
