/*
 * Range view of one cell that keeps a clone of the cell's value if it is not empty; getCell
 * returns that copy only for the matching row and column, and null otherwise.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;

/**
 * This class represents a range containing single cell only.
 *
 */
public final class SingleCellView extends CellRangeView
{
	private int row;
	private int column;
	private CellValue2 cell;

	public SingleCellView(CVSheet sheet, int row, int column) {
		this.row = row;
		this.column = column;

		CellValue2 cell = sheet.getCellValue(row, column);
		if (!cell.isEmpty()) {
			this.cell = (CellValue2)cell.clone();
		}
	}

	@Override
	public final CellValue2 getCell(int row, int column) {
		return row == this.row && column == this.column ? cell : null;
	}

	@Override
	public final void refresh(CVSheet sheet) {
		// Only a cell that was non-empty at construction is re-read; a cell that was empty then
		// stays null after refresh.
		if (cell != null) {
			cell = (CellValue2)sheet.getCellValue(row, column).clone();
		}
	}

	@Override
	public final CellRange getRange() {
		return new CellRange(row, column, row, column);
	}
}
