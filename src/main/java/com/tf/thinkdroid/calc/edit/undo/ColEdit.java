package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.SparseCellRow;
import com.tf.calc.doc.edit.BlockedRangeIndex;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.OutlineRange;

import javax.swing.undo.AbstractUndoableEdit;

@SuppressWarnings("serial")
class ColEdit extends AbstractUndoableEdit implements RangeAwareEdit {

	/**
	 * pre-column cells
	 */
	BlockedRangeIndex preColCells;
	
	/**
	 * post-column cells
	 */
	private BlockedRangeIndex postColCells;

	/**
	 * sheet
	 */
	CalcSheet m_sheet = null;

	/**
	 * column index
	 */
	int m_colIndex = -1;

	/**
	 * pre-column range information
	 */
	OutlineRange m_preColInfo = null;

	/**
	 * post-column range information
	 */
	private OutlineRange m_postColInfo = null;

	/**
	 * Row bounds of the column before the operation; a negative value means not yet set.
	 */
	int m_preFirstRowIndex = -1;

	int m_preLastRowIndex = -1;

	private int m_postFirstRowIndex = -1;

	private int m_postLastRowIndex = -1;

	/**
	 * state after operation is performed (used in redo)
	 */
	@Override
	public final void captureState() {

		// copy the current(post) column range information
		OutlineRange range = m_sheet.getCellDataModel().findRange(m_colIndex);

		m_postColInfo = (range == null) ? null : (OutlineRange) range.clone();

		m_postFirstRowIndex = m_sheet.getFirstRow();

		// getFirstRow and getLastRow define the post bounds; size below 1 means the column is
		// empty and no block is kept.
		m_postLastRowIndex = m_sheet.getLastRow();

		// create a block representing the post-column cells
		int size = m_postLastRowIndex - m_postFirstRowIndex + 1;
		if (size > 0) {
			postColCells = new BlockedRangeIndex(m_sheet, new CellRange(m_postFirstRowIndex, m_colIndex, m_postLastRowIndex, m_colIndex));

		}
	}

	/**
	 * undo for the column range
	 */
	@Override
	public final void undo() {

		SizeRangeTable r = m_sheet.getCellDataModel();

		// clear the changes
		if (m_preColInfo == null) {
			if (r.findRange(m_colIndex) != null) {
				// No range existed before the operation, so the column goes back to the default width.
				r.setSize(m_colIndex, m_colIndex, r.defaultSize);
			}
		} else {
			if (r.findRange(m_colIndex) == null) {
				// A default range is added first so the stored range has an entry to replace.
				r.addRange(new OutlineRange(m_colIndex, m_colIndex, m_sheet.getCellDataModel().defaultSize, (short) 0));
			}
			r.addRange((OutlineRange) m_preColInfo.clone());
		}

		// Cells the block holds outside the old row bounds are cleared; restoring then rewrites
		// the old rows.
		clearColumnRange(0, m_preFirstRowIndex - 1, postColCells);
		clearColumnRange(m_preLastRowIndex + 1, m_sheet.getMaxRow(), postColCells);

		// recover cells
		if (preColCells != null) {
			for (int i = m_preFirstRowIndex; i <= m_preLastRowIndex; ++i) {
				CellValue2 cell = preColCells.getCell(i, m_colIndex);
				if (cell != null) {
					m_sheet.getOrCreateRow(i).setCell(m_colIndex, (CellValue2) cell.clone());
				} else {
					// A missing row means the cell is already empty, so no row is created just to
					// clear it.
					if (m_sheet.getRow(i) != null) {
						((SparseCellRow) m_sheet.getRow(i)).setCell(m_colIndex, null);
					}
				}
			}
		}
	}

	/**
	 * function to repeat the operation
	 */
	@Override
	public final void redo() {

		SizeRangeTable r = m_sheet.getCellDataModel();

		// clear the changes
		if (m_postColInfo == null) {
			if (r.findRange(m_colIndex) != null) {
				r.setSize(m_colIndex, m_colIndex, r.defaultSize);
			}
		} else {
			if (r.findRange(m_colIndex) == null) {
				r.addRange(new OutlineRange(m_colIndex, m_colIndex, m_sheet.getCellDataModel().defaultSize, (short) 0));
			}

			r.addRange((OutlineRange) m_postColInfo.clone());
		}

		clearColumnRange(0, m_postFirstRowIndex - 1, preColCells);
		clearColumnRange(m_postLastRowIndex + 1, m_sheet.getMaxRow(), preColCells);

		// recover cells
		if (postColCells != null) {
			for (int i = m_postFirstRowIndex; i <= m_postLastRowIndex; ++i) {
				CellValue2 cell = postColCells.getCell(i, m_colIndex);
				if (cell != null) {
					m_sheet.getOrCreateRow(i).setCell(m_colIndex, (CellValue2) cell.clone());
				} else {
					if (m_sheet.getRow(i) != null) {
						((SparseCellRow) m_sheet.getRow(i)).setCell(m_colIndex, null);
					}
				}
			}
		}
	}

	/**
	 * Clears the cells of this column in the rows i1 to i2 that the given block holds.
	 */
	private final void clearColumnRange(int i1, int i2, BlockedRangeIndex cellRange) {

		// make sure the row indices are in the correct range
		if ((i1 > i2) || (i1 < 0) || (i2 > m_sheet.getMaxRow()) || (cellRange == null)) {
			return;
		}
		CellRow row;
		for (; i1 <= i2; ++i1) {
			if (cellRange.getCell(i1, m_colIndex) != null) {
				row = (SparseCellRow) m_sheet.getRow(i1);
				if (row != null) {
					// set corresponding cell to null
					row.setCell(m_colIndex, null);
					// drop the row once it is empty
					if (row.isBlank((short) 0)) {
						m_sheet.setRow(i1, null);
					}
				}
			}
		}
	}

	ColEdit(CalcSheet sheet, int colIndex) {

		m_sheet = sheet;
		m_colIndex = colIndex;
	}
}
