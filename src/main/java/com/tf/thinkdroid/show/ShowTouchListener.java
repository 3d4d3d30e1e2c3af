/*
 * Acts as the single listener for touch, key, generic-motion and gesture events on the slide view.
 * A raw touch goes to the zoom controls first, then to a composite gesture detector that is built
 * with this object as its listener. Each gesture and key callback forwards to currentHandler(),
 * which picks the flow-mode handler or the default handler anew for every event. While flow mode
 * is active, the flow slide view also gets every raw touch event.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.CompositeGestureDetector;
import com.tf.thinkdroid.common.view.GestureListenerAdapter;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

/**
 * Dispatches touch, key and gesture events to the gesture handler of the current mode.
 */
public final class ShowTouchListener extends GestureListenerAdapter implements View.OnGenericMotionListener,
	View.OnKeyListener, View.OnTouchListener {
    
    protected final ShowActivity activity;
	protected final CompositeGestureDetector touchHandler;
	protected final ShowDocumentState defaultHandler;
	protected final ShowDocumentState zoomHandler;
	
	protected final OneFingerZoomControls zoomControls;

	public ShowTouchListener(ShowActivity activity2, boolean tableCell, boolean shape, boolean text) {
		this.activity = activity2;
		// The detector receives this object as its listener, so the gesture overrides below are
		// its callbacks.
		this.touchHandler = new CompositeGestureDetector(activity, this);
		this.defaultHandler = new ShowDefaultGestureHandler(activity, true);
		// The flow gesture handler is built only when the flow mode controller reports support;
		// otherwise zoomHandler stays null.
		this.zoomHandler = activity.getFlowModeController().supported ?
				new ShowFlowGestureHandler(activity, true) :
					null;
		this.zoomControls = null;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		final OneFingerZoomControls zoomControls = this.zoomControls;
		boolean consumed = false;
		
		// While the zoom controls are shown they take the event and the gesture detector is
		// skipped; their own touch listener sees every event, even when hidden.
		if (zoomControls != null) {
			final View.OnTouchListener controlsTouchHandler = zoomControls.touchListener;
			if (controlsTouchHandler != null) {
				controlsTouchHandler.onTouch(view, event);
			}
			consumed = zoomControls.isShown();
		}
		
		if (!consumed) {
			consumed = this.touchHandler.dispatchTouchEvent(event);
		}
		// The flow view gets the event whether or not it was consumed above, and its result does
		// not change the returned value.
		if (activity.flowModeState.active) {
			final FlowSlideView fsView = (FlowSlideView) activity.findViewById(R.id.fsview);
			if (fsView  !=  null) {
				fsView.onTouchEvent(event);
			}
		}
		return consumed;
	}

	/**
	 * Chosen on every call, so if flow mode switches during a gesture, the later callbacks of that
	 * gesture go to the other handler.
	 */
	public final ShowDocumentState currentHandler() {
		return activity.getFlowModeController().active ?
				this.zoomHandler :
					this.defaultHandler;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		return currentHandler().onDoubleTap(event);
	}
	
	/**
	 * Sub-events inside a double tap are never consumed here; only onDoubleTap reaches the
	 * handler.
	 */
	@Override
	public final boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public final boolean onDown(MotionEvent event) {
		return currentHandler().onDown(event);
	}
	
	@Override
	public final boolean onFling(MotionEvent event, MotionEvent event2, float velocityX,
			float velocityY) {
		return currentHandler().onFling(event, event2, velocityX, velocityY);
	}

	@Override
	public final boolean onGenericMotion(View v, MotionEvent event) {
	    return currentHandler().onGenericMotion(v, event);
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Keys are ignored in slide show mode. A down event passes the whole KeyEvent, an up event
		// only the key code, and any other action returns false.
		if (!activity.getStateManager().isSlideShowMode()) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					consumed = currentHandler().handleKeyDown(event);
					break;
				case KeyEvent.ACTION_UP:
					consumed = currentHandler().handleKeyUp(keyCode);
					break;
			}
		}
		return consumed;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		currentHandler().onLongPress(event);
	}
	
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		return currentHandler().onScale(detector);
	}
	
	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		return currentHandler().onScaleBegin(detector);
	}
	
	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		currentHandler().onScaleEnd(detector);
	}

	@Override
	public final boolean onScroll(MotionEvent event, MotionEvent event2, float distanceY,
			float distanceX) {
		return currentHandler().onScroll(event, event2, distanceY, distanceX);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		return currentHandler().onSingleTapConfirmed(event);
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return currentHandler().onSingleTapUp(event);
	}
}
