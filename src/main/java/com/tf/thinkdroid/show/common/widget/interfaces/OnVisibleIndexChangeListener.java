/*
 * Callback for changes of the first, center and last visible index, each passed with its previous
 * value and a forward-search flag.
 */
package com.tf.thinkdroid.show.common.widget.interfaces;

public interface OnVisibleIndexChangeListener {
	public void onFirstVisibleIndexChange(int first, int oldFirst, boolean forwardSearch);
	public void onCenterVisibleIndexChange(int center, int oldCenter, boolean forwardSearch);
	public void onLastVisibleIndexChange(int last, int oldLast, boolean forwardSearch);
}
