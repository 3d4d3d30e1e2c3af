package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.tf.show.doc.text.CaretPosition;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.HandleMetrics;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.DefaultShowScroller;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Turns touch gestures into text selection changes: dragging either selection handle, dragging the
 * caret, and one-finger zoom.
 */
public class TextSelectionGestureListener extends GestureDetector.SimpleOnGestureListener {

	protected SelectableRootView rootView;

	protected int mode = MODE_NONE;

	protected float downX;
	protected float downY;

	protected float lastX = -1;
	protected float lastY = -1;

	protected int touchMargin;

	protected OneFingerZoomControls zoomControls;
	protected boolean zoomActive = false;

	protected Handler handler = null;

	/**
	 * Only one mode is active at a time; any mode other than MODE_NONE stops the parent scroller
	 * from intercepting touches.
	 */
	protected static final int MODE_NONE = 0;
	protected static final int MODE_RIGHT_HANDLE = 1;
	protected static final int MODE_LEFT_HANDLE = 2;
	protected static final int MODE_GESTURE = 3;

	protected static final int MSG_LONGPRESS = 0;
	
	public TextSelectionGestureListener(SelectableRootView rootView){
		this.rootView = rootView;
		init();
	}
	
	protected void init() {
		// Touch slop of 30 dp converted to pixels, used to widen handle hit areas and to keep hit
		// tests above the finger.
		touchMargin = Math.round(30.0f * rootView.getContext().getResources().getDisplayMetrics().density);
		ZoomAdapter zaDisplay = new ZoomAdapter(this);
		zoomControls = new OneFingerZoomControls(rootView.getContext());
		zoomControls.setZoomSource(zaDisplay);	    
		zoomControls.setOnZoomListener(zaDisplay);
		ensureHandler();
	}

	/**
	 * Sets the current mode of the listener.
	 * @param mode The new mode.
	 */
	public void setMode(int mode) {
		// Every mode change redraws, since the handles and caret depend on the mode.
		this.mode = mode;
		if (mode != MODE_NONE) {
			disableParentTouch();
		} else {
			enableParentTouch();
		}
		rootView.invalidate();
	}
	
	public final int getMode() {
		return mode;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		TextSelection range = rootView.hitTestRange(e.getX(), e.getY());
		// A double tap inside the current selection only swaps the active handle and consumes the
		// tap.
		boolean rangeSelected = range != null && selectRangeIfInside(range);
		return rangeSelected || super.onDoubleTap(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (rootView == null) {
			return;
		}
		// Assumes the view's context is a ShowActivity.
		ShowActivity activity = (ShowActivity)rootView.getContext();
		if (activity.getStateManager().isLocked()) {
			return;
		}
		
	 	TextSelection range = rootView.hitTestRangeWithFlag(e.getX(), e.getY(), true);
		if (range != null) {
			// A long press widens the hit position to the whole word before selecting it.
			range = range.findWordRange(rootView.getDocument());
			if (range != null) {
				Selection selection = rootView.getSelection();
				selection.changeRange(selection.getCurrentRange(), range, false);
			}
			// The handler posts the long-press notice to the main looper after the selection has
			// changed.
			if (handler != null) {
				handler.sendEmptyMessage(MSG_LONGPRESS);
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean b =  super.onSingleTapUp(e);
		if (mode != MODE_NONE) {
			setMode(MODE_NONE);
			b = true;
		}
		return b;
	}


	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		TextSelection range = rootView.getSelection().getCurrentRange();
		// Position is the selection start if the left handle was hit, the end if the right handle
		// was hit, otherwise -1.
		int position = hitTestHandle(range, true, e, true) ? Math.min(range.mark, range.dot) : hitTestHandle(range, false, e, true) ? Math.max(range.mark, range.dot) : -1;
		// 선택구간에 해당하는 위치가 아닌 경우에 한해서만 영역 선택 해제함.
		if (position == -1) {
			((ShowActivity)rootView.getContext()).getStateManager().cancelSelection();
			ShowActivity activity = (ShowActivity)rootView.getContext();
			if(activity.actionMode != null){
				MenuItem item = activity.actionMode.getMenu().findItem(R.id.menu_cancel);
				if(item !=null){
					item.setVisible(false);
				}
				item = activity.actionMode.getMenu().findItem(R.id.menu_select);
				if (item != null) {
					item.setVisible(true);
				}
			}
		} 
		rootView.redraw();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		downX = e.getX();
		downY = e.getY();
		lastX = downX;
		lastY = downY;

		TextSelection range = rootView.getSelection().getCurrentRange();
		boolean trappedTap = false;
		int position = -1;

		// run a hit-test to see if the user has grabbed either of the handles
		if( range != null) {            
			if (range.hasSelection()) {
				if (hitTestHandle(range, true, e, true)) {
					position = Math.min(range.mark, range.dot);
					trappedTap = true;
				} else if (hitTestHandle(range, false, e, true)) {
					position = Math.max(range.mark, range.dot);
					trappedTap = true;
				}

				// Only the handle currently marked active can be grabbed; a hit on the other
				// handle is ignored.
				if (rootView.isRightHandler()) {
					if (position != Math.max(range.mark, range.dot))
						trappedTap = false;
				} else {
					if( position != Math.min(range.mark, range.dot)) {
						trappedTap = false;
					}
				}
				if (trappedTap) {
					// Mode follows which end is mark or dot, not which side is left or right, so a
					// reversed selection still drags the right end.
					if (position == range.mark) {
						setMode(MODE_LEFT_HANDLE);
					}
					if (position == range.dot) {
						setMode(MODE_RIGHT_HANDLE);
					}
				}
			} else {
				// With no selection, touching near the caret starts a caret drag.
				if (hitTestHandle(range, false, e, false) ) {
					trappedTap = true;
					setMode(MODE_GESTURE);
				}
			}
		}

		// Returning false lets the tap go on to the other gesture callbacks.
		if (!trappedTap) {
			setMode(MODE_NONE);
		}
		return trappedTap;
	}

	/**
	 * Processes the touch release.
	 * @param e The event that triggered the touch release.
	 * @return If the listener has consumed the event.
	 */
	public boolean handleTouchUp(MotionEvent e) {
		boolean ret = true;

		// Resetting last position to -1 marks that no drag is in progress.
		enableParentTouch();
		lastX = -1;
		lastY = -1;

		// If we're zooming, pass the release on to the zoom controls
		boolean zoomed;
		if (zoomActive) {
			zoomActive = false;
			// The zoom controls must see the release to finish their own gesture.
			zoomControls.touchListener.onTouch(rootView, e);
			zoomed = true;
		} else {
			zoomed = false;
		}

		// If we're in any other mode, reset to passive.
		if (!zoomed && mode != MODE_NONE) {
			setMode(MODE_NONE);
		} else {
			ret = zoomed;
		}
		return ret;
	}

	/**
	 * Processes any move actions the user makes.
	 * @param e The event that describes the move.
	 * @return If the listener has consumed the touch event.
	 */
	public final boolean handleTouchMove(MotionEvent e) {
		boolean ret = true;
		RootView rootView = this.rootView;
		Selection selection = this.rootView.getSelection();
		if (mode == MODE_RIGHT_HANDLE || mode == MODE_LEFT_HANDLE) {
			// Update the selection to where the user is performing the touch
			TextSelection currentRange = selection.getCurrentRange();
			// Hit test a touch margin above the finger so the finger does not cover the text; Y is
			// clamped at 0.
			TextSelection newRange = rootView.hitTestRange(Math.round(e.getX()), Math.round(Math.max(0, e.getY() - touchMargin)));

			if (newRange != null) {
				TextSelection adjustedRange = null;
				if (mode == MODE_RIGHT_HANDLE) {
					// The mark stays put while the dot follows the finger; the right-handle flag
					// is set by whether the dot is still after the mark.
					adjustedRange = new TextSelection(currentRange.mark,CaretPosition.FORWARD, newRange.dot, CaretPosition.BACKWARD, currentRange.markState, newRange.dotState);
					if (currentRange.mark <= newRange.dot) {
						rootView.setRightHandler(true);
					} else {
						rootView.setRightHandler(false);
					}
				} else if (mode == MODE_LEFT_HANDLE) {
					adjustedRange = new TextSelection(newRange.mark,CaretPosition.FORWARD, currentRange.dot, CaretPosition.BACKWARD, newRange.markState, currentRange.dotState);
					if (currentRange.dot < newRange.mark) {
						rootView.setRightHandler(true);
					} else {
						rootView.setRightHandler(false);
					}
				}
				// A drag that would collapse the selection to a caret is ignored.
				if (adjustedRange != null && adjustedRange.hasSelection()) {
					selection.select(adjustedRange);
				}
			}
		} else if (mode == MODE_GESTURE) {

			// perform gesture
			float deltaX = 0;
			float deltaY = 0;

			// determine if we need to scroll as the user moves their finger to the edge
			DefaultShowScroller scroller = this.rootView.getScroller();
			// Direction comes from the previous move, so only the edge being approached triggers a
			// pan.
			boolean goingLeft = (lastX > e.getX());
			boolean goingUp = (lastY > e.getY());

			// Scroll if we near the edge of the window vertically
			if( goingUp) {
				// Pans by one touch margin when the finger is within two margins of the visible
				// edge; for example with a 60 px margin, going up at y=150 with scrollY=100 pans
				// by -60.
				deltaY = (e.getY() - (touchMargin * 2) < scroller.getScrollY()) ? -touchMargin : 0;
			} else {
				deltaY = (e.getY() + (touchMargin * 2) > scroller.getScrollY() + scroller.getHeight()) ? touchMargin : 0;
			}

			// Scroll if we near the edge of the window horizontally
			if( goingLeft){
				deltaX = (e.getX() - (touchMargin * 2) < scroller.getScrollX()) ? -touchMargin : 0;
			} else {
				deltaX = (e.getX() + (touchMargin * 2) > scroller.getScrollX() + scroller.getWidth()) ? touchMargin : 0;
			} 

			if (deltaX != 0 || deltaY != 0) {
				// call the scroller so that the screen pans away from the user's finger
				scroller.panBy((int) deltaX, (int) deltaY);
			}

			// hit test the location pointed to by the finger
			TextSelection newRange = rootView.hitTestRange((int)e.getX(), Math.max(0, (int)e.getY() - touchMargin));

			// adjust the selection to include the section that is beneath the finger
			if ( newRange != null) {
				selection.select(newRange);
			}
		} else {
			if (zoomActive) {
				View.OnTouchListener touchListener = zoomControls.touchListener;
				SelectableRootView target = this.rootView;
				View view = this.rootView.getScroller();
				// Moves the event from content coordinates into view coordinates before handing it
				// to the zoom controls.
				e.offsetLocation(-view.getScrollX(), -view.getScrollY());
				ret = touchListener.onTouch(target, e);
			} else {
				// Unhandled moves go back to the parent so it can scroll.
				ret = false;
				enableParentTouch();
			}
		}

		lastX = e.getX();
		lastY = e.getY();
		return ret;
        }
	
	/**
	 * If the given range lies inside the current selection, flips which selection handle is active.
	 * @param range The range to test.
	 * @return If the range lies inside the current selection.
	 */
	protected final boolean selectRangeIfInside(TextSelection range) {
		boolean select = false;
		TextSelection currentRange = rootView.getSelection().getCurrentRange();
		// Assumes there is a current range; a null range here throws.
		if (currentRange.hasSelection()) {
			int selectionStart = Math.min(currentRange.mark, currentRange.dot);
			int selectionEnd = Math.max(currentRange.mark, currentRange.dot);
			// The test is inclusive at both ends and compares range.mark with the start and
			// range.dot with the end.
			if (selectionStart <= range.mark && range.dot <= selectionEnd) {
				boolean set = rootView.isRightHandler();
				rootView.setRightHandler(!set); 
				select = true;
			}
		}
		return select;
	}

	protected final boolean hitTestHandle(TextSelection range, boolean leftHandle, MotionEvent e, boolean forHandles) {
		boolean hit = false;

		int position = leftHandle ? Math.min(range.mark, range.dot) : Math
			.max(range.mark, range.dot);
		// The bias and state come from whichever end of the range sits at this position.
		CaretPosition bias = (position == range.dot) ? range.dotBias : range.markBias;
		int state = (position == range.dot) ? range.dotState : range.markState;

		Rectangle2D.Float loc = rootView.getCaretBounds( position, bias,state);

		if (loc != null) {
			Rectangle rect = loc.getBounds();
			if (rect != null) {
				int x = (int)rect.getX();
				int y = (int)rect.getY();
				int w = (int)rect.getWidth();
				int h =  (int)rect.getHeight();

				if (forHandles) {
					int hw = HandleMetrics.getHandleWidth();
					int hh = HandleMetrics.getHandleHeight();
					if (leftHandle) {
						// Handles are drawn below the caret line; the left handle's area reaches
						// further left by the handle width plus one margin.
						rect.setBounds( x - hw - touchMargin, y+h, w + hw + touchMargin, hh);
					} else {
						rect.setBounds( (x - hw), y+h, w + hw + touchMargin, hh);
					}
				} else {
					// For the plain caret the area spreads one margin on each side and two margins
					// below the caret top.
					rect.setBounds(x-touchMargin, y, w + touchMargin * 2, h + touchMargin * 2);
				}

				hit = rect.contains(e.getX(),e.getY());
			}
		}
		return hit;
	}

	protected final void ensureHandler() {
		if (handler == null) {
			// Created once and bound to the main looper, so messages run on the UI thread whatever
			// thread sends them.
			handler = new Handler(Looper.getMainLooper(),
                    new MessageCallback(this, (byte) 0));
		}
	}
	
	/**
	 * Allows parents to process the user's scroll actions.
	 */
	protected final void enableParentTouch() {
		rootView.getScroller().requestDisallowInterceptTouchEvent(false);
	}

	/**
	 * Prevents the user's scroll actions from making it up to the parent.
	 */
	protected final void disableParentTouch() {
		rootView.getScroller().requestDisallowInterceptTouchEvent(true);
	}
}
