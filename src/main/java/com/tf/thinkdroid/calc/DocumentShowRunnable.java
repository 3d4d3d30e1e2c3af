package com.tf.thinkdroid.calc;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the progress view and hands the document to the delegates.
 */
public final class DocumentShowRunnable implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// remove the dummy progress view
        View dummyProgress = activity.findViewById(2131493443);
        // The placeholder progress view is taken out of its parent, then the document is handed to
        // the delegates.
        ViewGroup frameLayout = (ViewGroup)dummyProgress.getParent();
        frameLayout.removeView(dummyProgress);
		
        activity.delegates.attachDocument(activity.document);
        activity.viewState.onRecycle();
	}

	public DocumentShowRunnable(CalcViewerActivity calcvieweractivity) {
	    super();
	    activity  = calcvieweractivity;
	}
}
