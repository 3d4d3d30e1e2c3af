/*
 * Describes one dimension of the grid: its size, visible window, selected index, position-to-index
 * lookup and scroll offset.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

public interface GridAxis {
	
	int getCount();
	
	int getVisibleCount();
	
	int getFirstVisibleIndex();
	
	int getSelectedIndex();
	
	int getIndexAt(int pos);

	int getScrollOffset();
	
}
