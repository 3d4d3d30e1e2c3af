package com.tf.thinkdroid.write.ni.viewer;

/** Reading stopped for lack of memory: the user is told and the screen closes. */
class FilterLowMemoryRunnable implements Runnable {
	final AbstractWriteActivity outer;

	FilterLowMemoryRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showLowMemoryDlg();
		outer.finish();
	}
}
