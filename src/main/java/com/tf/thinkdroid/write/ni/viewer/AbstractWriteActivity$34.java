package com.tf.thinkdroid.write.ni.viewer;

/** The layout stopped for lack of memory: the user is told. */
class AbstractWriteActivity$34 implements Runnable {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$34(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showLowMemoryDlg();
	}
}
