/*
 * Positive-button listener for the warning shown while mobile data is not connected. It writes the
 * checkbox state to the same preference key the connected listener uses and commits it
 * synchronously. It then posts the pending runnable to the given handler.
 */
package com.tf.thinkdroid.common.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.CheckBox;

final class DisconnectedConfirmListener implements DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;
	final CheckBox checkBox;
	final Handler handler;
	final Runnable runnable;

	DisconnectedConfirmListener(SharedPreferences.Editor editor, CheckBox checkBox, Handler handler, Runnable runnable) {
		this.editor = editor;
		this.checkBox = checkBox;
		this.handler = handler;
		this.runnable = runnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		editor.putBoolean("do_not_show_again_connect_WLAN", checkBox.isChecked());
		editor.commit();

		handler.post(runnable);
	}
}
