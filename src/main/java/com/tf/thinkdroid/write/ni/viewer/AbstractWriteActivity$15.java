package com.tf.thinkdroid.write.ni.viewer;

import android.content.Context;

/** Saved under a new name: the screen takes the new name as its title. */
class AbstractWriteActivity$15 implements Runnable {
	final AbstractWriteActivity outer;
	final Context context;
	final String filename;

	AbstractWriteActivity$15(AbstractWriteActivity outer, Context context, String filename) {
		this.outer = outer;
		this.context = context;
		this.filename = filename;
	}

	@Override
	public void run() {
		outer.setTitle(filename);
	}
}
