package com.tf.thinkdroid.calc.view;

/**
 * The state of a pinch zoom, sent with the "pivotZoomStarted" event: the zoom it started from
 * (leftOffset), the focus point in the book view (topOffset, lineWidth), the pane it started in
 * (styleIndex), and the cell under the focus (startRow, startCol) with the focus's place in it
 * (endRow in 1/256 of the row height, endCol in 1/1024 of the column width).
 */
public class CellMetrics {
	public float leftOffset;
	public int topOffset;
	public int lineWidth;
	public int styleIndex;
	public int startRow;
	public int startCol;
	public int endRow;
	public int endCol;
}
