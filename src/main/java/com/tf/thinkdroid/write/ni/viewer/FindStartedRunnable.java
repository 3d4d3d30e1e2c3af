package com.tf.thinkdroid.write.ni.viewer;

/** A search started: the finder takes no new search until it ends. */
class FindStartedRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final int docId;

	FindStartedRunnable(AbstractWriteActivity outer, int docId) {
		this.outer = outer;
		this.docId = docId;
	}

	@Override
	public void run() {
		outer.mWriteActionManager.getFindContext().onStarted();
	}
}
