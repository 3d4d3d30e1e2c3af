package com.tf.thinkdroid.write.ni.viewer;

/** Opens the document on the open thread: the session manager reads the file into the engine. */
class AbstractWriteActivity$25 implements Runnable {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$25(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.documentSessionManager.loadAndCacheDocumentInfo();
	}
}
