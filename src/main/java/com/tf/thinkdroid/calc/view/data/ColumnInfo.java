package com.tf.thinkdroid.calc.view.data;

/**
 * A visible column of a pane.
 */
public class ColumnInfo extends Element {
	public boolean hidden;

	public final boolean isHidden() {
		return hidden;
	}
}
