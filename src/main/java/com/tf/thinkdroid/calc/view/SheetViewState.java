package com.tf.thinkdroid.calc.view;

/**
 * The drawing state of one sheet view: a GridLayout for its pane (sheetIndex, 0 to 3), rebuilt by
 * SheetView.updateViewState.
 */
public class SheetViewState extends GridLayout {
	public int sheetIndex;

	public final int getSheetIndex() {
		return sheetIndex;
	}
}
