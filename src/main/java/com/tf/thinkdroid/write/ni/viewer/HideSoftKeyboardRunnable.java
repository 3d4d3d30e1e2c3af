/*
 * Hides the input method for the document view's window, clears the shared static keyboard flag,
 * then runs the optional follow-up job.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard, then runs the caller's job. */
class HideSoftKeyboardRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final Runnable after;

	HideSoftKeyboardRunnable(AbstractWriteActivity outer, Runnable after) {
		this.outer = outer;
		this.after = after;
	}

	@Override
	public void run() {
		InputMethodManager im = (InputMethodManager) outer.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no document view there is no window token to hide from, but the flag is still
		// cleared and the job still runs.
		if (outer.writeView != null) {
			im.hideSoftInputFromWindow(outer.writeView.getWindowToken(), 0);
		}
		AbstractWriteActivity.mShowingKeyboard = false;
		if (after != null) {
			after.run();
		}
	}
}
