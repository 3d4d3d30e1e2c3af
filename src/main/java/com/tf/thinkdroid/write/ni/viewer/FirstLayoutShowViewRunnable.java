package com.tf.thinkdroid.write.ni.viewer;

/**
 * After the first layout: the document view, hidden while the document opens, is shown, and the
 * menus and bars take the document's state.
 */
class FirstLayoutShowViewRunnable implements Runnable {
	final AbstractWriteActivity outer;

	FirstLayoutShowViewRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showView();
		if (outer.mWriteStatusManager != null) {
			outer.mWriteStatusManager.updateDefaultUI();
		}
	}
}
