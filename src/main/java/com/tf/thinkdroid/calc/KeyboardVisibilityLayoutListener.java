/*
 * Sets keyboardVisible on each global layout by comparing the root view's height with the visible
 * window frame; handleEvent reads it to decide whether to close the search keyboard.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CalcViewerActivity activity;

	@Override
	public final void onGlobalLayout() {
		Rect r = new Rect();
		activity.surfaceView.getWindowVisibleDisplayFrame(r);

		int screenHeight = activity.surfaceView.getRootView().getHeight();
		int keypadHeight = screenHeight - (r.bottom - r.top);
		 
		// A gap of more than 100 px counts as an open keyboard. Example: root height 1920 and a
		// visible frame 1200 px tall give 720.
		if (keypadHeight > 100) {
			activity.keyboardVisible = true;
		} else {
			activity.keyboardVisible = false;
		}
	}

	KeyboardVisibilityLayoutListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
