package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.calcchart.ChartPropertyListener;

import java.beans.PropertyChangeEvent;

/**
 * The base of the sheet views: a view whose touches go through a gesture detector to the
 * gesture callbacks, and whose events go to the book's event notifier.
 */
public abstract class AbsSheetView extends View implements ShapePropertyListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/** Hands the view's events to the event notifier. */
	public final class EventSupport {
		public void fire(PropertyChangeEvent event) {
			if (eventNotifier != null) {
				eventNotifier.onPropertyChange(event);
			}
		}
	}

	protected final EventSupport eventSupport = new EventSupport();
	protected ChartPropertyListener eventNotifier;
	private final GestureDetector gestureDetector;

	public AbsSheetView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);
	}

	@Override
	public void setEventNotifier(ChartPropertyListener listener) {
		eventNotifier = listener;
	}

	public final void setLongPressEnabled(boolean enabled) {
		gestureDetector.setIsLongpressEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/** Lays the view out with the sheet layout of the book. */
	public abstract void setSheetLayout(SheetLayout layout);
}
