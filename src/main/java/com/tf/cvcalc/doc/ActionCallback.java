package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellBlock;
import com.tf.spreadsheet.doc.CellRow;

/**
 * A block of 128 rows of a workbook sheet, whose rows are {@link Cell}s. Subclasses choose the
 * kind of row through {@link #newRow} and {@link #newSizedRow}.
 */
public class ActionCallback extends CellBlock {

	public ActionCallback() {
		super();
	}

	/**
	 * @param reserved whether room for every row of the block is made at once
	 */
	public ActionCallback(boolean reserved) {
		super(reserved);
	}

	@Override
	protected CellRow createRow(short height, boolean customHeight) {
		return newRow(height, customHeight);
	}

	/**
	 * Creates a row whose cell array already has arrayLength slots.
	 */
	protected CellRow createSizedRow(short height, boolean customHeight, int arrayLength, int populatedLength) {
		return newSizedRow(height, customHeight, arrayLength, populatedLength);
	}

	protected Cell newRow(short height, boolean customHeight) {
		return new Cell(height, (short) 0, customHeight);
	}

	protected Cell newSizedRow(short height, boolean customHeight, int arrayLength, int populatedLength) {
		return new Cell(height, (short) 0, customHeight, arrayLength, populatedLength);
	}

	/**
	 * The absolute index of the last row holding a cell, or -1; base is the absolute index of the
	 * block's row 0.
	 */
	public final int getLastRow(int base) {
		return getLastUsedRow(base);
	}

	/**
	 * The absolute index of the last row holding a cell in the columns 0..lastColumn, or -1.
	 */
	public final int getLastRowWithin(int lastColumn, int base) {
		if (rows != null) {
			for (int i = rows.length - 1; i >= 0; i--) {
				CellRow row = rows[i];
				if (row != null && row.getFirstUsed() != -1 && row.getFirstUsed() <= lastColumn) {
					return base + firstIndex + i;
				}
			}
		}
		return -1;
	}
}
