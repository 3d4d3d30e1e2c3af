package com.tf.thinkdroid.show.common.view;

/**
 * A view that follows the zoom and fling gestures of the slide scrollers.
 */
public interface ZoomListener {

	void onZoomStarted();

	void onZoomFinished(int newWidth, int newHeight);

	void setMode(int mode);

	/** A fling starts; views that draw nothing special while flinging ignore it. */
	default void onFlingStart() {
	}

	/** A fling ended at the given position, or -1, -1 when it was stopped. */
	default void onFlingEnd(int x, int y) {
	}
}
