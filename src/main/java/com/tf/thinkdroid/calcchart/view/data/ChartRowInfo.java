package com.tf.thinkdroid.calcchart.view.data;

/**
 * Where a pane's columns start: the first visible column and how many pixels of it are scrolled
 * out of view.
 */
public class ChartRowInfo {
	public int start;
	public int offset;
}
