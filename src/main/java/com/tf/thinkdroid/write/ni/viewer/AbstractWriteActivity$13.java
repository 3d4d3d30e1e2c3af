package com.tf.thinkdroid.write.ni.viewer;

/** After a filter job ended: the action bar's actions and busy indicator come back. */
class AbstractWriteActivity$13 implements Runnable {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$13(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.onPostFilterEnded();
	}
}
