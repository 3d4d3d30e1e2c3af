/*
 * Drives an animated scroll. Each run advances the Scroller, sends the movement since the previous
 * frame as a "scrolling" event through the book view, and posts itself again until the Scroller
 * finishes, at which point it sends "flingFinished". The first delta is measured from whatever
 * lastX and lastY hold when it starts. stop() ends the animation at once and also sends
 * "flingFinished".
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.widget.Scroller;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Point;

/**
 * Auto scrolling runnable.
 */
final class ScrollRunnable implements Runnable {
	
	@Override
	public final void run() {
		final Scroller scroller = this.scroller;
		scroller.computeScrollOffset();
		
		final int scrollX = scroller.getCurrX();
		final int scrollY = scroller.getCurrY();
		
		// Sends relative movement, matching the Point(dx, dy) of the view's own "scrolling"
		// events.
		final int diffX = scrollX - lastX;
		final int diffY = scrollY - lastY;
		
		final CVMutableEvent event = CVMutableEvent.obtain(eventSource, "scrolling", null, new Point(diffX, diffY));
		bookView.notifyEvent(event);
		event.recycle();
		
		lastX = scrollX;
		lastY = scrollY;
		
		if(scroller.isFinished()) {
			notifyFlingFinished();
		}
		
		if(!scroller.isFinished()) {
			bookView.post(this);
		}
	}
	
	private void notifyFlingFinished() {
		// The finish event uses this runnable as its source, not eventSource.
		final CVMutableEvent event = CVMutableEvent.obtain(this, "flingFinished", null, null);
		bookView.notifyEvent(event);
		event.recycle();
	}
	
	ScrollRunnable(GridControlBookView bookView) {
		this.bookView = bookView;
		this.scroller = new Scroller(bookView.getContext());
	}
	
	public final void stop() {
		scroller.forceFinished(true);
		notifyFlingFinished();
	}
	
	GridControlBookView bookView;
	Scroller scroller;
	Object eventSource;
	int lastX;
	int lastY;
}
