package com.tf.thinkdroid.write.ni.viewer;

/** The layout stopped for lack of memory: the user is told. */
class LayoutLowMemoryRunnable implements Runnable {
	final AbstractWriteActivity outer;

	LayoutLowMemoryRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showLowMemoryDlg();
	}
}
