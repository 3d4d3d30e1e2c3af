package com.tf.thinkdroid.write.ni.viewer;

/** After the first layout: the document's thumbnail for the file lists is saved. */
class AbstractWriteActivity$17 implements Runnable {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$17(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.saveThumbnail();
	}
}
