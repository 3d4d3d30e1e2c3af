package com.tf.thinkdroid.write.ni.viewer;

/** After the first layout: the document's thumbnail for the file lists is saved. */
class FirstLayoutThumbnailRunnable implements Runnable {
	final AbstractWriteActivity outer;

	FirstLayoutThumbnailRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.saveThumbnail();
	}
}
