package com.tf.thinkdroid.write.ni.viewer;

/** Shows a toast asked for from another thread, on the UI thread. */
class AbstractWriteActivity$35 implements Runnable {
	final AbstractWriteActivity outer;
	final String msg;

	AbstractWriteActivity$35(AbstractWriteActivity outer, String msg) {
		this.outer = outer;
		this.msg = msg;
	}

	@Override
	public void run() {
		outer.showToastMessage(msg);
	}
}
