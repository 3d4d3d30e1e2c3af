/*
 * Routes a view's touch and key input either to one-finger zoom controls or, through a scale-aware
 * gesture detector, to one of two handlers. Touch events reach the zoom controls first when they
 * exist, and they go to the detector only while those controls are hidden. Each gesture, scale and
 * key callback is forwarded to delegate(). That method picks the slide-flow handler or the normal
 * view handler anew on every call from the activity's flow mode, so switching modes needs no
 * re-wiring.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.common.widget.zoom.ZoomListener;
import com.tf.thinkdroid.common.widget.zoom.ZoomSource;

public class ShowInputHandler
		extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener
		implements View.OnTouchListener, View.OnKeyListener {
	
	protected final ShowActivity activity;
	
	protected final TFScaleGestureDetector gd;
	
	protected final AbstractHandler view;
	
	protected final AbstractHandler flow;
	
	protected final OneFingerZoomControls zoomer;
	
	/**
	 * force is passed to both handlers; the flow handler is built only when slide flow is enabled
	 * at construction time, and the zoom controls only when requested.
	 */
	ShowInputHandler(ShowActivity activity, boolean force, boolean showOneFingerZoomControls) {
		super();
		
		this.activity = activity;
		
		gd = new TFScaleGestureDetector(activity, this);
		
		view = new Handler(activity, force);
		flow = activity.getFlowModeManager().isEnableSlideFlow() ? new FlowInputHandler(activity, force) : null;
		zoomer = showOneFingerZoomControls ? createZoomControls(activity) : null;
	}
	
	private OneFingerZoomControls createZoomControls(ShowActivity activity) {
		final OneFingerZoomControls zoomer = new OneFingerZoomControls(activity);
		// The zoom source reads the minimum, maximum and current ratios live from the activity's
		// view handler on each call, and offers no context menu.
		zoomer.setZoomSource(new ZoomSource() {
			@Override
			public boolean enabledContextMenu() { return false; }
			@Override
			public void showContextMenu() {}
			@Override
			public float getMinimumZoomRatio() { return activity.viewHandler.getMinimumZoom(); }
			@Override
			public float getMaximumZoomRatio() { return activity.viewHandler.getMaximumZoom(); }
			@Override
			public float getCurrentZoomRatio() { return activity.viewHandler.getZoom(); }
			@Override
			public View getParent() { return activity.getContainerView(); }
		});
		// Zoom changes from the controls go through the view handler's zoom, whatever fromUser
		// says.
		zoomer.addZoomListener(new ZoomListener() {
			@Override
			public void zoom(float zoomRatio, boolean fromUser) {
				activity.viewHandler.zoom(zoomRatio);
			}
			
		});
		return zoomer;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (zoomer!=null) {
			View.OnTouchListener listener = zoomer.getOnTouchListener();
			if (listener!=null) {
				// The controls' listener receives every event, whether or not the controls are
				// shown.
				listener.onTouch(v, event);
			}
			result = zoomer.isShown();
		}
		// The ternary skips the detector entirely while the zoom controls are shown, so no gesture
		// is tracked and the event counts as consumed.
		result = result ? result : gd.onTouchEvent(event);
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return delegate().onDown(e);
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent ev) {
		return delegate().onSingleTapUp(ev);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return delegate().onSingleTapConfirmed(e);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return delegate().onDoubleTap(e);
	}
	
	/**
	 * Double taps are handled once, in onDoubleTap; the follow-up events within a double tap are
	 * never consumed.
	 */
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return delegate().onScroll(e1, e2, distanceX, distanceY);
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return delegate().onFling(e1, e2, velocityX, velocityY);
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		delegate().onLongPress(e);
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.common.view.TFScaleGestureDetector.TFSimpleOnScaleGestureListener#onScaleBegin(android.view.ScaleGestureDetector)
	 */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return delegate().onScaleBegin(detector);
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.common.view.TFScaleGestureDetector.TFSimpleOnScaleGestureListener#onScale(android.view.ScaleGestureDetector)
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		return delegate().onScale(detector);
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.common.view.TFScaleGestureDetector.TFSimpleOnScaleGestureListener#onScaleEnd(android.view.ScaleGestureDetector)
	 */
	public void onScaleEnd(ScaleGestureDetector detector) {
		delegate().onScaleEnd(detector);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN: handled = delegate().onKeyDown(v, keyCode, event);
				break;
			// Key-up is forwarded to the delegate but is never reported as handled, whatever the
			// delegate returns.
			case KeyEvent.ACTION_UP: handled = false; delegate().onKeyUp(v, keyCode, event);
				break;
			case KeyEvent.ACTION_MULTIPLE: handled = delegate().onKeyMultiple(v, keyCode, event);
				break;
			default: handled = false;
				break;
		}
		return handled;
	}
	
	/**
	 * Chosen per call, so a mode change applies to the very next event; in flow mode this returns
	 * the flow handler built at construction.
	 */
	protected AbstractHandler delegate() {
		return activity.getFlowModeManager().isFlowMode() ? flow : view;
	}
}
