package com.tf.thinkdroid.calc.view.data;

/**
 * The columns shown in a pane.
 */
public class ColumnLayout extends SpanList {
	@Override
	protected Element newItem() {
		return new ColumnInfo();
	}

	public final Element lastColumn() {
		return last();
	}
}
