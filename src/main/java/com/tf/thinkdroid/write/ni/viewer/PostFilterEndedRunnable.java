package com.tf.thinkdroid.write.ni.viewer;

/** After a filter job ended: the action bar's actions and busy indicator come back. */
class PostFilterEndedRunnable implements Runnable {
	final AbstractWriteActivity outer;

	PostFilterEndedRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.onPostFilterEnded();
	}
}
