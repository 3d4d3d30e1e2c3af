/*
 * Focuses the given view, asks the passed-in input method manager to show the keyboard for it,
 * sets the shared static keyboard flag, and then runs the optional job.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows the soft keyboard for the document view, then runs the caller's job. */
class ShowSoftKeyboardRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final View view;
	final Runnable after;
	final InputMethodManager im;

	ShowSoftKeyboardRunnable(AbstractWriteActivity outer, View view, Runnable after, InputMethodManager im) {
		this.outer = outer;
		this.view = view;
		this.after = after;
		this.im = im;
	}

	@Override
	public void run() {
		if (view != null) {
			// Focus comes first because the input method shows the keyboard for the view that has
			// focus.
			view.requestFocus();
			im.showSoftInput(view, 0);
		}
		AbstractWriteActivity.mShowingKeyboard = true;
		if (after != null) {
			after.run();
		}
	}
}
