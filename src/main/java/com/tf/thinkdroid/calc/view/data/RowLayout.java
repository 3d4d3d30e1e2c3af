package com.tf.thinkdroid.calc.view.data;

/**
 * The rows shown in a pane.
 */
public class RowLayout extends SpanList {
	@Override
	protected Element newItem() {
		return new RowInfo();
	}

	public final Element lastRow() {
		return last();
	}
}
