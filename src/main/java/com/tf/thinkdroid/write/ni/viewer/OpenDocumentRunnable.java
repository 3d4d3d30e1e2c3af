package com.tf.thinkdroid.write.ni.viewer;

/** Opens the document on the open thread: the session manager reads the file into the engine. */
class OpenDocumentRunnable implements Runnable {
	final AbstractWriteActivity outer;

	OpenDocumentRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.documentSessionManager.loadAndCacheDocumentInfo();
	}
}
