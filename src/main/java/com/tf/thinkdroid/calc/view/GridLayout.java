package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calc.view.data.RowLayout;

/**
 * What one pane shows: the sheet and its layout, the rows and columns laid out for the pane, the
 * first of them with the pixels scrolled out of view, and the highlighted selection (-1 for none).
 * GridRenderer and ShapeDrawer draw from it.
 */
public class GridLayout {
	public CVSheet sheet;
	public SheetLayout layout;
	public RowLayout rowRange;
	public ColumnLayout columnRange;
	public int topRow;
	public int leftColumn;
	public int topOffset;
	public int leftOffset;
	public int selectionIndex;

	public void setSheet(CVSheet sheet) {
		this.sheet = sheet;
	}

	public final void setLayout(SheetLayout layout) {
		this.layout = layout;
	}

	public final void setSelectionIndex(int index) {
		this.selectionIndex = index;
	}

	public final void setFirstRow(int row) {
		this.topRow = row;
	}

	public final void setColumnOffset(int offset) {
		this.leftOffset = offset;
	}

	public final void setRowOffset(int offset) {
		this.topOffset = offset;
	}
}
