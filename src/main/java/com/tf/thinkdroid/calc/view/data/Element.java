package com.tf.thinkdroid.calc.view.data;

/**
 * A visible row or column of a laid out pane: its sheet index, its pixel position in the pane and
 * its pixel size.
 */
public abstract class Element {
	public int index;
	public int position;
	public int size;
}
