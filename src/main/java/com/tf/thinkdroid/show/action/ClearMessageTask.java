package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.widget.FinderView;

/**
 * Runnable class to refresh the finder view.
 */
final class ClearMessageTask implements Runnable {
	
	/** The FindAction */
	final FindAction findAction;
	
	/** The FinderView */
	final FinderView view;
	
	/**
	 * Constructor
	 * @param findAction
	 * @param v
	 */
	ClearMessageTask(FindAction findAction, FinderView v) {
		this.findAction = findAction;
		this.view = v;
	}
	
	/**
	 * Clear message text.
	 */
	public final void run() {
        // Runs on the handler after the message was shown, hiding it again.
        view.setMessage(null);
        view.setMessageLayoutVisibility(View.GONE);
	}
}
