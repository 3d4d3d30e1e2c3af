/*
 * Posted to report a saved copy: the path fills the saved_in format string, and the activity's UI
 * manager shows it as a toast.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Context;


/** A copy was saved: tells where. */
class CopySavedToastRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final Context context;
	final String path;

	CopySavedToastRunnable(AbstractWriteActivity outer, Context context, String path) {
		this.outer = outer;
		this.context = context;
		this.path = path;
	}

	@Override
	public void run() {
		outer.getWriteUIManager().showToastMessage(String.format(context.getString(R.string.saved_in), path));
	}
}
