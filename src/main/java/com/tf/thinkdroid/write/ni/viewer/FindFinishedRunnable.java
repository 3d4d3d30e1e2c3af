package com.tf.thinkdroid.write.ni.viewer;

/** A search ended: the finder shows its result and the view its matches. */
class FindFinishedRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final int result;
	final int docId;

	FindFinishedRunnable(AbstractWriteActivity outer, int result, int docId) {
		this.outer = outer;
		this.result = result;
		this.docId = docId;
	}

	@Override
	public void run() {
		// The engine reports the current match and the number of matches, in that order.
		outer.mWriteActionManager.getFindContext().onFinished(docId, result);
		outer.setActionBarProgressIndicator(false);
		outer.writeView.postInvalidate();
	}
}
