package com.tf.thinkdroid.write.ni.viewer;

import android.content.Context;

/** Saved under a new name: the screen takes the new name as its title. */
class SavedAsTitleRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final Context context;
	final String filename;

	SavedAsTitleRunnable(AbstractWriteActivity outer, Context context, String filename) {
		this.outer = outer;
		this.context = context;
		this.filename = filename;
	}

	@Override
	public void run() {
		outer.setTitle(filename);
	}
}
