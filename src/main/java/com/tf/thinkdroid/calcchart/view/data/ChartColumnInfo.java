package com.tf.thinkdroid.calcchart.view.data;

/**
 * Where a pane's rows start: the first visible row and how many pixels of it are scrolled out
 * of view.
 */
public class ChartColumnInfo {
	public int start;
	public int offset;
}
