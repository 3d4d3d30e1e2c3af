/*
 * Sends every touch on this view to a GestureDetector whose listener is the view itself. Only a
 * single tap has an effect: it casts the context to CalcViewerActivity and toggles full-screen
 * mode, so the view must be hosted by that activity. The other gesture callbacks do nothing.
 * onTouchEvent always returns true, so this view takes every touch stream that starts on it.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A cover view that toggles the full screen mode on a single tap.
 */
public class CalcSurfaceCoverView extends View implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;

	public CalcSurfaceCoverView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
	}

	public CalcSurfaceCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
	}

	/////////////////////////////////////////////////////////////////////
	//	 Functions about GestureDetector.OnGestureListener
	/////////////////////////////////////////////////////////////////////

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The cast fails with ClassCastException if the view's context is not a CalcViewerActivity.
	 * The true result is ignored, because onTouchEvent discards the detector's return value.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		((CalcViewerActivity)getContext()).toggleFullScreenMode();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/////////////////////////////////////////////////////////////////////
	//	 Override View
	/////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		// Returning true even for ACTION_DOWN keeps the rest of the gesture coming to this view.
		// Without it the detector would never see the ACTION_UP that a single tap needs.
		return true;
	}	

}
