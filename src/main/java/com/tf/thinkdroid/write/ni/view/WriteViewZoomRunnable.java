package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * After the view turned to another landscape shape: a fitted zoom is fitted again to the new
 * width, and the zoom is shown.
 */
public class WriteViewZoomRunnable implements Runnable {

	private final WriteView view;

	public WriteViewZoomRunnable(WriteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		AbstractWriteActivity activity = (AbstractWriteActivity) view.getContext();
		if (view.getWriteInterface() == null || view.getDocument() == null || activity.isFinishing()) {
			return;
		}
		if (activity.isFittedZoom()) {
			view.getWriteInterface().changeZoom(view.getDocument(), -1);
		}
		view.postInvalidate();
	}
}
