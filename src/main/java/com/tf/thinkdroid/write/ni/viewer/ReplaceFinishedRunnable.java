package com.tf.thinkdroid.write.ni.viewer;

/** A replace ended: the finder and the view show the changed text. */
class ReplaceFinishedRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final int result;
	final int docId;

	ReplaceFinishedRunnable(AbstractWriteActivity outer, int result, int docId) {
		this.outer = outer;
		this.result = result;
		this.docId = docId;
	}

	@Override
	public void run() {
		outer.eventHandler.onReplaceFinished(docId, result);
		outer.mWriteActionManager.getFindContext().onFinished(docId, result);
		outer.writeView.postInvalidate();
	}
}
