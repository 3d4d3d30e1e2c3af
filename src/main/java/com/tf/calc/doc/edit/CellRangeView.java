package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;

/**
 * This class is an abstraction of a range of cells of a sheet.
 *
 */
public abstract class CellRangeView{
	/**
	 * Gets the object representing the range covered by this item.
	 */
	public abstract CellRange getRange();

	/**
	 * Gets the cell in the sheet, where the cell is represented by the specified row and column indices.
	 */
	public abstract CellValue2 getCell(int row, int column);

	/**
	 * Refreshes the view from the sheet.
	 */
	public abstract void refresh(CVSheet sheet);
}
