package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ViewFlipper;

/**
 * Turns a horizontal sweep over a popup page into a page flip: the popup flipper that holds the
 * page shows the next page for a sweep to the left and the previous one for a sweep to the right.
 * The touch is not consumed, so taps still reach the page's items.
 */
public class SweepableTouchListener implements View.OnTouchListener {

	private final View sweepableView;
	private float downX, downY;

	public SweepableTouchListener(View sweepableView) {
		this.sweepableView = sweepableView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			if (Math.abs(upX - downX) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				ViewFlipper flipper = findFlipper(sweepableView != null ? sweepableView : v);
				if (flipper != null && Math.abs(upX - downX) > Math.abs(event.getY() - downY)) {
					if (upX < downX) {
						flipper.showNext();
					} else {
						flipper.showPrevious();
					}
				}
			}
			break;
		}
		return false;
	}

	private static ViewFlipper findFlipper(View view) {
		ViewParent parent = view.getParent();
		while (parent != null && !(parent instanceof ViewFlipper)) {
			parent = parent.getParent();
		}
		return (ViewFlipper) parent;
	}
}
