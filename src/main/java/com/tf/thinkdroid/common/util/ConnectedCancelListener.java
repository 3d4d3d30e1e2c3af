/*
 * Negative-button listener for the mobile-connected warning; clicking only closes the dialog.
 */
package com.tf.thinkdroid.common.util;

import android.content.DialogInterface;

final class ConnectedCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
	}
}
