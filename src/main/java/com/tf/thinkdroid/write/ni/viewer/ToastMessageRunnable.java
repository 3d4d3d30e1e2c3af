package com.tf.thinkdroid.write.ni.viewer;

/** Shows a toast asked for from another thread, on the UI thread. */
class ToastMessageRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final String msg;

	ToastMessageRunnable(AbstractWriteActivity outer, String msg) {
		this.outer = outer;
		this.msg = msg;
	}

	@Override
	public void run() {
		outer.showToastMessage(msg);
	}
}
