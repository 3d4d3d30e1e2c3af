/*
 * Snapshots one range of one sheet and swaps it between a pre-state and a post-state. The snapshot
 * covers the cell contents, the format index of each cell in the row above, the row below, the
 * column to the left and the column to the right, the merged ranges overlapping it, and its
 * array-formula entries. captureState fills only the post fields. The pre fields are
 * package-visible and are not written in this class, so they must be set before undo runs. Undo
 * and redo apply the same steps in the same order: array formulas, cells, border formats, a row
 * refresh, then the merged ranges. Any throwable is rethrown unchecked.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.BlockedRangeIndex;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.util.RangeUtil;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Edit that snapshots the cells of a range, the formats of the cells around it,
 * its merged ranges and its entries, and swaps between the pre- and post-state.
 */
class RangeEdit extends AbstractUndoableEdit implements SheetScopedEdit, RangeAwareEdit {

	/**
	 * The range is stored as a copy, so later changes to the caller's range object do not move the
	 * snapshot.
	 */
	RangeEdit(CalcSheet sheet, CellRange range) {

		// bind to this sheet
		m_sheet = sheet;

		// copy of the range
		m_range = range.copy();
	}

	@Override
	public final boolean affectsSheet(CVSheet sheet) {

		// Sheets are matched by identity, not by equality.
		return this.m_sheet == sheet;
	}

	/**
	 * A neighbour snapshot is taken only when that neighbour exists. For example, rows 0..4 give
	 * no top array, and a range ending at the last column gives no right snapshot. The matching
	 * restore step is then skipped.
	 */
	@Override
	public final void captureState() {

		int r1 = this.m_range.startRow;
		int r2 = this.m_range.endRow;
		short c1 = this.m_range.startCol;
		short c2 = this.m_range.endCol;
		CalcSheet s = this.m_sheet;

		/**
		 * snapshot of range
		 */
		this.postCells = new BlockedRangeIndex(s, this.m_range);

		/**
		 * snapshot of range border
		 */
		if (r1 != 0) {
			// Indexed by col - c1. For columns 3..6, column 5 lands in slot 2.
			this.m_postAdjTopFormats = new short[this.m_range.getColumnCount()];
		}
		if (c1 != 0) {
			this.postLeftFormats = new FormatSnapshot(s, r1, r2, c1 - 1);
		}
		int maxrow = this.m_sheet.getSheetLimits().getMaxRow();
		short maxcol = this.m_sheet.getSheetLimits().getMaxColumn();
		if (r2 != maxrow) {
			this.m_postAdjBottomFormats = new short[this.m_range.getColumnCount()];
		}
		if (c2 != maxcol) {
			this.postRightFormats = new FormatSnapshot(s, r1, r2, c2 + 1);
		}
		if (this.m_postAdjTopFormats != null) {
			int row = r1 - 1;
			for (int col = c1; col <= c2; ++col) {
				CellValue2 cv = this.m_sheet.getCell(row, col);
				// An empty cell records the sheet's style index at that position, and a non-empty
				// cell records its own xf index.
				if (cv.isEmpty()) {
					this.m_postAdjTopFormats[col - c1] = this.m_sheet.getStyleIndex(row, col);
				} else {
					this.m_postAdjTopFormats[col - c1] = cv.getXfIndex();
				}
			}
		}
		if (this.m_postAdjBottomFormats != null) {
			// row just below the range
			int row = r2 + 1;
			for (int col = c1; col <= c2; ++col) {
				CellValue2 cv = this.m_sheet.getCell(row, col);
				if (cv.isEmpty()) {
					this.m_postAdjBottomFormats[col - c1] = this.m_sheet.getStyleIndex(row, col);
				} else {
					this.m_postAdjBottomFormats[col - c1] = cv.getXfIndex();
				}
			}
		}

		/**
		 * snapshot misc
		 */
		this.m_postMergedRanges = this.m_sheet.mergedCells.findOverlapping(this.m_range);
		this.m_postAfm = this.m_sheet.getArrayFormulas().inRange(this.m_range);
	}

	@Override
	public final void undo() {

		try {
			super.undo();

			int r1 = this.m_range.startRow;
			int r2 = this.m_range.endRow;
			short c1 = this.m_range.startCol;
			short c2 = this.m_range.endCol;

			/**
			 * misc recover
			 */
			this.m_sheet.getArrayFormulas().removeAll(this.m_postAfm);
			this.m_sheet.getArrayFormulas().addAll(this.m_preAfm);

			/**
			 * recover range content
			 */
			for (int row = r1; row <= r2; ++row) {
				for (int col = c1; col <= c2; ++col) {
					CellValue2 valueBefore = this.preCells.getCell(row, col);
					CellValue2 valueAfter = this.postCells.getCell(row, col);
					// Cells are compared by reference, so only positions whose two snapshot
					// objects differ are rewritten. A null pre value stores null in that cell.
					// Cloning keeps the stored snapshot unchanged, so undo and redo can be
					// repeated.
					if (valueBefore != valueAfter) {
						CellValue2 clonedValue = (valueBefore != null ? (CellValue2) valueBefore.clone() : null);
						this.m_sheet.setCell(row, col, clonedValue);
					}
				}
			}

			/**
			 * recover range border
			 */
			if (this.m_preAdjTopFormats != null || this.m_preAdjBottomFormats != null) {
				for (int col = c1; col <= c2; ++col) {
					if (this.m_preAdjTopFormats != null) {
						short value = this.m_preAdjTopFormats[col - c1];
						CellValue2 cv = this.m_sheet.getCell(r1 - 1, col);
						// Only non-empty neighbour cells get their xf index back. An empty
						// neighbour keeps its style, even though capture recorded its style index.
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
					if (this.m_preAdjBottomFormats != null) {
						short value = this.m_preAdjBottomFormats[col - c1];
						CellValue2 cv = this.m_sheet.getCell(r2 + 1, col);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
				}
			}
			if (this.preLeftFormats != null || this.preRightFormats != null) {
				for (int row = r1; row <= r2; ++row) {
					if (this.preLeftFormats != null) {
						CellValue2 cv = this.m_sheet.getCell(row, c1 - 1);
						// FormatSnapshot is looked up by absolute row number, not by an offset
						// from r1.
						short value = this.preLeftFormats.getValueAt(row);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
					if (this.preRightFormats != null) {
						CellValue2 cv = this.m_sheet.getCell(row, c2 + 1);
						short value = this.preRightFormats.getValueAt(row);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
				}
			}

			/**
			 * recover misc
			 */
			this.m_sheet.refreshRange(r1, r2);
			// Removing overlapping merges first ensures that no post-state merge survives next to
			// the restored pre-state merges.
			this.m_sheet.mergedCells.removeOverlapping(this.m_range);
			this.m_sheet.mergedCells.addAll(RangeUtil.copyAll(this.m_preMergedRanges));

		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void redo() {

		try {
			super.redo();

			int r1 = this.m_range.startRow;
			int r2 = this.m_range.endRow;
			short c1 = this.m_range.startCol;
			short c2 = this.m_range.endCol;

			/**
			 * misc recover
			 */
			this.m_sheet.getArrayFormulas().removeAll(this.m_preAfm);
			this.m_sheet.getArrayFormulas().addAll(this.m_postAfm);

			/**
			 * recover range content
			 */
			for (int row = r1; row <= r2; ++row) {
				for (int col = c1; col <= c2; ++col) {
					// This mirrors undo with the roles swapped: valueBefore holds the post-state
					// cell, which is the one written to the sheet.
					CellValue2 valueBefore = this.postCells.getCell(row, col);
					CellValue2 valueAfter = this.preCells.getCell(row, col);
					if (valueBefore != valueAfter) {
						CellValue2 clonedValue = (valueBefore != null ? (CellValue2) valueBefore.clone() : null);
						this.m_sheet.setCell(row, col, clonedValue);
					}
				}
			}

			/**
			 * recover range border
			 */
			if (this.m_postAdjTopFormats != null || this.m_postAdjBottomFormats != null) {
				for (int col = c1; col <= c2; ++col) {
					if (this.m_postAdjTopFormats != null) {
						short value = this.m_postAdjTopFormats[col - c1];
						CellValue2 cv = this.m_sheet.getCell(r1 - 1, col);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
					if (this.m_postAdjBottomFormats != null) {
						short value = this.m_postAdjBottomFormats[col - c1];
						CellValue2 cv = this.m_sheet.getCell(r2 + 1, col);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
				}
			}
			if (this.postLeftFormats != null || this.postRightFormats != null) {
				for (int row = r1; row <= r2; ++row) {
					if (this.postLeftFormats != null) {
						CellValue2 cv = this.m_sheet.getCell(row, c1 - 1);
						short value = this.postLeftFormats.getValueAt(row);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
					if (this.postRightFormats != null) {
						CellValue2 cv = this.m_sheet.getCell(row, c2 + 1);
						short value = this.postRightFormats.getValueAt(row);
						if (!cv.isEmpty()) {
							this.m_sheet.getWorkbook();
							cv.setXfIndex(value);
						}
					}
				}
			}

			/**
			 * recover misc
			 */
			this.m_sheet.refreshRange(r1, r2);
			this.m_sheet.mergedCells.removeOverlapping(this.m_range);
			this.m_sheet.mergedCells.addAll(RangeUtil.copyAll(this.m_postMergedRanges));

		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows any throwable unwrapped, including checked clone failures
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

	CalcSheet m_sheet;

	CellRange m_range;

	// pre-state content
	BlockedRangeIndex preCells = null;

	// post-state content
	private BlockedRangeIndex postCells = null;

	CellRange m_preMergedRanges[] = null;

	private CellRange m_postMergedRanges[] = null;

	RangeEntryList m_preAfm = null;

	private RangeEntryList m_postAfm = null;

	/**
	 * One format index per column of the range, taken from row r1 - 1. It is null when r1 is 0.
	 */
	short[] m_preAdjTopFormats = null;
	
	short[] m_preAdjBottomFormats = null;
	
	private short[] m_postAdjTopFormats = null;
	
	private short[] m_postAdjBottomFormats = null;
	
	/**
	 * Left and right column formats for rows r1..r2. They are null when the range touches the
	 * first or last column.
	 */
	FormatSnapshot preLeftFormats, preRightFormats;
	
	private FormatSnapshot postLeftFormats, postRightFormats;
}
