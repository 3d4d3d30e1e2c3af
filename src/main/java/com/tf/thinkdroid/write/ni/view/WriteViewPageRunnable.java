package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * After the view changed size: brings the current page back into view at the new size.
 */
public class WriteViewPageRunnable implements Runnable {

	private final WriteView view;

	public WriteViewPageRunnable(WriteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		WriteInterface wi = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (wi == null || document == null) {
			return;
		}
		wi.changePage(document.getDocId(), wi.getCurrentPage(document.getDocId()));
		view.postInvalidate();
	}
}
