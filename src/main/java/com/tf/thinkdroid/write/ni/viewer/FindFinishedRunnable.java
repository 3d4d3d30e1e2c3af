package com.tf.thinkdroid.write.ni.viewer;

/** A search ended: the finder shows its result and the view its matches. */
class FindFinishedRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final int total;
	final int current;

	FindFinishedRunnable(AbstractWriteActivity outer, int total, int current) {
		this.outer = outer;
		this.total = total;
		this.current = current;
	}

	@Override
	public void run() {
		// The engine reports the current match and the number of matches, in that order.
		outer.mWriteActionManager.getFindContext().onFinished(current, total);
		outer.setActionBarProgressIndicator(false);
		outer.writeView.postInvalidate();
	}
}
