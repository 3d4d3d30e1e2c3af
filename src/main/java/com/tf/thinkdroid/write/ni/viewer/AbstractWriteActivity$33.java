package com.tf.thinkdroid.write.ni.viewer;

/** Reading stopped for lack of memory: the user is told and the screen closes. */
class AbstractWriteActivity$33 implements Runnable {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$33(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showLowMemoryDlg();
		outer.finish();
	}
}
