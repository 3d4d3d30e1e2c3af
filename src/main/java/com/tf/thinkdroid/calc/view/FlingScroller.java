package com.tf.thinkdroid.calc.view;

import android.widget.Scroller;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Point;

/**
 * A class that handle scrolling for sheet layout.
 * 
 */
public final class FlingScroller implements Runnable {

	/**
	 * Scroller object for fling.
	 */
	Scroller scroller;
	final SheetLayout view;
	Object target;
	int lastX, lastY;
	boolean finished = false;
	long lastTime = 0L;
	/** Set while the pen hovers over the sheet, so that a hover fling scrolls at once. */
	boolean hoverEntered;

	/**
	 * Returns whether the fling scroll is scrolling.
	 * @return true if scrolling; otherwise, false.
	 */
	public final boolean isScrolling() {
		return !scroller.isFinished();
	}
	public final boolean canScrollBy(float x, float y) {
		
		// Returns false only at the scroll origin: the top when moving up, or the left when moving
		// left.
		final CVSheet sheet = view.view.getBook().getActiveSheet2();
		final GridLayout gl = view.view.sheetViewBottomRight.viewState;
		
		if (x == 0 && y != 0) {
			// Stop at the first scrollable row when scrolling up
			if (y < 0) {
				// With frozen panes the scrollable area begins after the frozen rows, so that row
				// counts as the top.
				int checkY = sheet.getHasFrozenRanges() ? sheet.frozenRows : 0;
				if (gl.topRow == checkY && gl.topOffset == 0) {
					return false;
				}
			}
		} else if (x != 0 && y == 0 && x < 0) {
			// Stop at the first scrollable column when scrolling left
			int checkX = sheet.getHasFrozenRanges() ? sheet.frozenCols : 0;
			if (gl.leftColumn == checkX && gl.leftOffset == 0) {
				return false;
			}
		}

		return true;
	}
	/**
	 * Force to stop the fling scroller.
	 */
	public final void stop() {
		scroller.forceFinished(true);
		notifyFlingFinished();
	}

	private void notifyFlingFinished(){
		CVMutableEvent evt = CVMutableEvent.obtain(this,
				"flingFinished", null, null);
		view.view.forwardPropertyChange(evt);
		evt.recycle();

		// The time is recorded only while finished is false; no shown code sets finished.
		if(!finished){
			lastTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Create a fling scroller for the view
	 */
	FlingScroller(SheetLayout view){
		this.view = view;
		// Create a scroller for fling
		if(this.view.view != null){
			// Without a view there is no context, so scroller stays null and any later call on it
			// fails.
			this.scroller = new Scroller(this.view.view.getContext());
		}
	}

	/**
	 * Handle scrolling(fling or single touch) event.
	 */
	public final void computeScroll() {

		// Get the current scrolling offsets
		int x, y;
		
		Scroller scroller = this.scroller;
		
		// Advances the scroller animation before its current position is read.
		scroller.computeScrollOffset();
		x = scroller.getCurrX();
		y = scroller.getCurrY();
		
		// Calculate the diff
		int diffX = x - lastX;
		// Events carry the change since the last applied position, not the absolute offset.
		int diffY = y - lastY;

		if (diffX != 0 || diffY != 0) {
			try {
				// Scrolling stops only when both axes are at a limit: moving back at offset 0 or
				// at the final position. (The model's sheets all end at their last column, so none
				// scrolls horizontally without bound.)
				boolean checkL = diffX < 0 && view.colScrollOffset[1] == 0 || scroller.getFinalX() == x;
				boolean checkT = diffY < 0 && view.rowScrollOffset[1] == 0 || scroller.getFinalY() == y;
	            if(checkL && checkT){
	            	// Stops scrolling if scrolling is limit
	            	stop();
	            } else {
		    		final CVMutableEvent cvEvent = CVMutableEvent.obtain(target,
		    				"movedBy", null, new Point(diffX, diffY));
		    		view.view.forwardPropertyChange(cvEvent);
		    		cvEvent.recycle();
		    		
		    		// The last position only advances after an event is sent, so a stopped step is
		    		// not counted.
		    		lastX = x;
		    		lastY = y;
	            }
			} catch (Exception e) {
				// Errors while scrolling are ignored
			} finally {
				// The finished notice is sent even if sending the move event threw.
				if(scroller.isFinished()) {
					notifyFlingFinished();
				}
			}
		} else {
			// When diff is 0 and scroller is finished, fling is finished.
			if(scroller.isFinished()) {
				notifyFlingFinished();
			}
		}
	}
	
	/**
	 * Method for RUNNABLE
	 */
	@Override
	public final void run() {
		this.computeScroll();
		if (!scroller.isFinished()) {
			// Asks for another frame so the next step of the fling gets computed.
			((CalcViewerActivity) view.view.getContext()).requestRender();
		}
	}
}
