/*
 * Records one cell-input change so it can be undone and redone, in three modes: a multiple
 * selection, an array formula, or a single cell. The caller creates the edit, calls captureState
 * before the input and captureFinalState after it. These snapshot the cells, column widths, scroll
 * state and array formulas. Undo and redo each unregister formula cells, write back the cells
 * whose snapshot objects differ, and register the formula cells again. They then refresh the view,
 * recalculate and reset changed column widths, with the private helpers sharing the sheet,
 * selection and mode flags set in the constructor.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.edit.BlockedRangeIndex;
import com.tf.calc.doc.edit.CellRangeList;
import com.tf.calc.doc.edit.CellRangeView;
import com.tf.calc.doc.edit.SingleCellView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Undoable edit for a change of cell input.
 */
@SuppressWarnings("serial")
public class CellInputChangeEdit extends UndoEdit {

	/**
	 * Cell ranges of a multiple selection
	 */
	private CellRangeList preRegion;
	/**
	 * Snapshot of the multiple selection after the input, paired index by index with preRegion in
	 * undo and redo.
	 */
	private CellRangeList postRegion;

	/**
	 * Snapshot views for the single-cell and array modes; undo writes preRange back and redo
	 * writes postRange.
	 */
	private CellRangeView preRange;
	private CellRangeView postRange;

	protected Selection2 m_viewportRegion;

	/**
	 * Writes into dstSheet each cell of srcRange's range whose object differs by identity from the
	 * one compare holds at the same row and column; a null source cell clears the target. Cells
	 * are cloned, so the snapshot stays untouched for later undo or redo, and rows startRow to
	 * endRow are refreshed afterwards.
	 */
	private void copyChangedCells(CVSheet dstSheet, CellRangeView srcRange, CellRangeView compare) {

		CellRange range = srcRange.getRange();

		for (int r = range.startRow; r <= range.endRow; r++) {
			for (int c = range.startCol; c <= range.endCol; c++) {

				CellValue2 srcCell = srcRange.getCell(r, c);
				CellValue2 dstCell = null;

				if (srcCell != compare.getCell(r, c)) {

					if (srcCell != null) {
						// A formula cell's sheet field is set to this edit's sheet before cloning,
						// so the clone written back refers to it.
						if(srcCell instanceof FormulaCell) {
							((FormulaCell) srcCell).sheet = sheet;
						}
						dstCell = (CellValue2) srcCell.clone();
						dstSheet.setCell(r, c, dstCell);
					} else {
						dstSheet.setCell(r, c, (CellValue2) null);
					}
				}
			}
		}

		((CalcSheet) dstSheet).refreshRange(range.startRow, range.endRow);
	}

	/**
	 * Removes the formula cells of the given range from the sheet.
	 * 
	 * @param sheet
	 *            the sheet to clear
	 * @param queryRange
	 *            the range to clear
	 */
	private static void clearCells(CalcSheet sheet, CellRange queryRange) {

		// Every cell the iterator yields is cast to FormulaCell, so the byte filter must select
		// formula cells only; each one is removed through removeFormulaCell.
		CellIterator2 loop = sheet.getCellIterator((byte) 64, queryRange.startRow, queryRange.startCol, queryRange.endRow, queryRange.endCol);

		while (loop.next()) {
			sheet.removeFormulaCell((FormulaCell) loop.getCell());
		}
	}

	/**
	 * Adds the formula cells of the given range to the sheet again.
	 * 
	 * @param sheet
	 *            the sheet to restore
	 * @param queryRange
	 *            the range to restore
	 * @param keepFirstCellRef
	 *            not used
	 */
	private static void restoreCells(CalcSheet sheet, CellRange queryRange, boolean keepFirstCellRef) {

		CellIterator2 loop = sheet.getCellIterator((byte) 64, queryRange.startRow, queryRange.startCol, queryRange.endRow, queryRange.endCol);

		while (loop.next()) {
			sheet.addFormulaCell((FormulaCell) loop.getCell());
		}
	}

	/**
	 * Clears the cell content.
	 * @param staging true when undoing
	 */
	private void clearCellContent(boolean staging) {

		// Called before cells are overwritten, so formula cells about to be replaced are
		// unregistered first. In array mode staging picks the list to drop: on undo
		// m_preFormulaMgr, read after the input; on redo m_postFormulaMgr, read before it.
		CalcSheet sheet = this.sheet;
		if (m_bMultiple) {
			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				clearCells(sheet, m_Sel.getRange(i));
			}
		} else if (m_bArray) {
			clearCells(sheet, m_aSel.activeCell);
			if (staging) {
				if (m_preFormulaMgr != null) {
					sheet.getArrayFormulas().removeAll((RangeEntryList)m_preFormulaMgr.clone());
				}
			} else {
				if (m_postFormulaMgr != null) {
					sheet.getArrayFormulas().removeAll((RangeEntryList)m_postFormulaMgr.clone());
				}
			}
		} else {
			CellValue2 curCell = sheet.getCell(getStartIndex(), getEndIndex());

			if (curCell != null && curCell instanceof FormulaCell) {
				sheet.removeFormulaCell((FormulaCell) curCell);
			}
		}
	}

	/**
	 * Restores the cell content and notifies the view.
	 * @param staging true when undoing
	 */
	private void setCellContent(boolean staging) {

		// Counterpart of clearCellContent, run after the cells are written back, so the same
		// iterators now find the restored formula cells and register them. In array mode undo adds
		// m_postFormulaMgr and redo adds m_preFormulaMgr, the reverse of the removal.
		CalcSheet sheet = this.sheet;

		if (m_bMultiple) {
			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				restoreCells(sheet, m_Sel.getRange(i), false);
			}
			sheet.updateSelection(m_Sel.duplicate());
		} else if (m_bArray) {
			RangeEntryList formulaMgr = sheet.getArrayFormulas();
			if (staging) {
				if (m_postFormulaMgr != null) {
					formulaMgr.addAll(m_postFormulaMgr);
				}
			} else {
				if (m_preFormulaMgr != null) {
					formulaMgr.addAll(m_preFormulaMgr);
				}
			}

			restoreCells(sheet, m_aSel.activeCell, false);
		} else {
			int r = getStartIndex();
			int c = getEndIndex();
			sheet.refreshRange(r, r);

			CellValue2 curCell = sheet.getCell(r, c);
			if (curCell != null && curCell instanceof FormulaCell) {
				sheet.addFormulaCell((FormulaCell) curCell);
			}
		}

		// Once the sheet holds the restored cells, listeners get a cellContent event carrying the
		// array-extended selection; then the sheet is shown and the scroll state saved by
		// captureState is restored.
		getActivity().propertyChange(new CVEvent(sheet, "cellContent", null, m_aSel));
		selectSheet(sheet);
		getActivity().getEditorBookView().restoreScrollState(viewPortRegion);
	}

	/** Recalculates the formulas that refer to the input cells, once their content is back. */
	private void recalculate() {
		// The region starts from a reference to this sheet alone (index to index) and then takes
		// every range of m_Sel, so the recalculation is given the input cells on this sheet.
		CalcSheet sheet = this.sheet;
		int index = sheet.getSheetIndex();
		CellRegion region = new CellRegion(sheet.getCalcWorkbook().cellRefs.addSheetRef(index, index));
		region.addAll(m_Sel);
		try {
			sheet.getCalcListener().recalculateAfterChange(region);
		} catch (CircularRefException e) {
			// a circular reference keeps the values the cells came back with
		}
	}

	/**
	 * Restores the state before the input.
	 */
	@Override
	public final void undo() {
		super.undo();

		CalcSheet sheet = this.sheet;
		selectSheet(sheet);

		// Order matters: registrations are dropped before cells are replaced, then cells are
		// copied, the selection is reset, formulas are registered again and only then is the
		// recalculation run.
		clearCellContent(true);

		if (m_bMultiple) {
			if (updatePostCell) {
				CellRangeList postRegion = this.postRegion;

				for (int i = 0; i < postRegion.ranges.size(); ++i) {
					CellRangeView postRange = (CellRangeView) postRegion.ranges.get(i);
					postRange.refresh(sheet);
				}
			}
		} else {
			if (updatePostCell)
				postRange.refresh(sheet);
		}

		updatePostCell = false;

		if (m_bMultiple) {
			for (int i = 0; i < preRegion.getCount(); i++) {
				// Range i of preRegion is compared with range i of postRegion; both were built
				// from m_Sel, so they pair up range by range.
				copyChangedCells(sheet, preRegion.getRange(i), postRegion.getRange(i));
			}
		} else {
			copyChangedCells(sheet, preRange, postRange);
		}

		refreshSelection();
		setCellContent(true);
		recalculate();

		// restore the column widths from before the input
		if(m_bMultiple){
			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				// Width index j maps to column startCol + j; for a range starting at column 3, j =
				// 2 is column 5. Only widths that the input changed are reset.
				for (int j = m_nayPreColWidths[i].length - 1; j >= 0; j--) {
					if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
						sheet.getCellDataModel().setSize(m_Sel.getRange(i).startCol + j, m_Sel.getRange(i).startCol + j, m_nayPreColWidths[i][j]);
					}
				}
			}
		} else if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
			// In single-cell and array modes only the width at [0][0] is compared and set, on
			// column getEndIndex().
			int c = getEndIndex();
			sheet.getCellDataModel().setSize(c, c, m_nayPreColWidths[0][0]);
		}
	}

	/**
	 * Applies the state after the input again.
	 */
	@Override
	public final void redo() {
		super.redo();
		
		CalcSheet sheet = this.sheet;
		selectSheet(sheet);

		// Mirror of undo: post snapshots are written over the cells that differ from the pre
		// snapshots, and the widths captured after the input are applied.
		clearCellContent(false);
		// copy the post range back into the sheet
		if (m_bMultiple) {
			for (int i = 0; i < postRegion.getCount(); i++) {
				copyChangedCells(sheet, postRegion.getRange(i), preRegion.getRange(i));
			}
		} else {
			copyChangedCells(sheet, postRange, preRange);
		}

		refreshSelection();

		// copy all formula cells back into the sheet
		setCellContent(false);
		recalculate();

		// restore the column widths from after the input
		if(m_bMultiple){
			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				for (int j = m_nayPreColWidths[i].length - 1; j >= 0; j--) {
					if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
						sheet.getCellDataModel().setSize(m_Sel.getRange(i).startCol + j, m_Sel.getRange(i).startCol + j, m_nayPostColWidths[i][j]);
					}
				}
			}
		} else if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
			int c = getEndIndex();
			sheet.getCellDataModel().setSize(c, c, m_nayPostColWidths[0][0]);
		}
	}

	/**
	 * Array formulas that captureState reads from the sheet's list for m_aSel, before the input;
	 * undo adds them back and redo removes them.
	 */
	private RangeEntryList m_postFormulaMgr;

	/**
	 * Array formulas within the bounds of m_aSel, read by captureFinalState after the input; redo
	 * adds them back and undo removes them.
	 */
	private RangeEntryList m_preFormulaMgr;

	/**
	 * widths of the affected columns
	 */
	protected short[][] m_nayPreColWidths;

	/**
	 * Same shape as m_nayPreColWidths, one row per selection range and one entry per column,
	 * filled by captureFinalState.
	 */
	protected short[][] m_nayPostColWidths;
	
	private boolean updatePostCell = false;

	protected Selection2 m_Sel;

	/**
	 * multiple selection
	 */
	protected boolean m_bMultiple;

	
	/**
	 * Scroll state saved by captureState and restored each time setCellContent runs.
	 */
	private Bundle viewPortRegion;
	
	/**
	 * Must run before the input is applied; fills preRegion or preRange, the pre widths, scroll
	 * state and m_postFormulaMgr for the mode chosen in the constructor. Array mode snapshots only
	 * the first range, as a single-cell view when it is one cell.
	 */
	public final void captureState() {

		CalcSheet sheet = this.sheet;

		if (m_bMultiple) {
			preRegion = new CellRangeList(sheet, m_Sel);

			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				for (int j = m_Sel.getRange(i).startCol; j <= m_Sel.getRange(i).endCol; j++) {
					m_nayPreColWidths[i][j - m_Sel.getRange(i).startCol] = sheet.getCellDataModel().getSizeAt(j);
				}
			}
		} else if (m_bArray) {
			CellRange range = m_Sel.getRange(0);

			if (range.isSingleCell()) {
				preRange = new SingleCellView(sheet, range.startRow, range.startCol);
			} else {
				preRange = new BlockedRangeIndex(sheet, m_Sel.getRange(0));
			}

			for (int j = range.startCol; j <= range.endCol; j++) {
				m_nayPreColWidths[0][j - range.startCol] = sheet.getCellDataModel().getSizeAt(j);
			}
		} else {
			int r = getStartIndex();
			int c = getEndIndex();
			preRange = new SingleCellView(sheet, r, c);

			m_nayPreColWidths[0][0] = sheet.getCellDataModel().getSizeAt(c);
		}

		viewPortRegion = new Bundle();
		getActivity().getEditorBookView().saveScrollState(viewPortRegion);
		
		m_postFormulaMgr = sheet.getArrayFormulas().takeInRanges(m_aSel);
	}

	/**
	 * Must run after the input, with the same mode branches as captureState, so the pre and post
	 * snapshots cover the same cells.
	 */
	public final void captureFinalState() {

		CalcSheet sheet = this.sheet;

		if (m_bMultiple) {
			postRegion = new CellRangeList(sheet, m_Sel);
			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				for (int j = m_Sel.getRange(i).startCol; j <= m_Sel.getRange(i).endCol; j++) {
					m_nayPostColWidths[i][j - m_Sel.getRange(i).startCol] = sheet.getCellDataModel().getSizeAt(j);
				}
			}
		} else if (m_bArray) {
			CellRange range = m_Sel.getRange(0);

			if (range.isSingleCell()) {
				postRange = new SingleCellView(sheet, range.startRow, range.startCol);
			} else {
				postRange = new BlockedRangeIndex(sheet, m_Sel.getRange(0));
			}

			for (int j = range.startCol; j <= range.endCol; j++) {
				m_nayPostColWidths[0][j - range.startCol] = sheet.getCellDataModel().getSizeAt(j);
			}
		} else {
			int r = getStartIndex();
			int c = getEndIndex();
			postRange = new SingleCellView(sheet, r, c);

			m_nayPostColWidths[0][0] = sheet.getCellDataModel().getSizeAt(c);
		}
		
		m_preFormulaMgr = sheet.getArrayFormulas().inRange(m_aSel.getBounds());
	}

	/**
	 * in arrayformula state
	 */
	private boolean m_bArray;

	/**
	 * selection extended to the whole array formula
	 */
	private Selection2 m_aSel;

	/**
	 * Width arrays are sized here so the capture methods can fill them: with ranges B2:D5 and F7
	 * in multiple mode they get lengths 3 and 1; array mode uses the first range's column count; a
	 * single cell needs one entry.
	 */
	public CellInputChangeEdit(CalcEditorActivity app, CalcSheet sheet, int row, int col, Selection2 sel, boolean bMultiple, boolean bArray) {
		super(app, sheet, row, col);

		m_bMultiple = bMultiple;
		m_bArray = bArray;

		m_Sel = sel.duplicate();

		if (m_bMultiple) {
			m_nayPreColWidths = new short[m_Sel.getRangeCount()][];
			m_nayPostColWidths = new short[m_Sel.getRangeCount()][];

			for (int i = m_Sel.getRangeCount() - 1; i >= 0; i--) {
				m_nayPreColWidths[i] = new short[m_Sel.getRange(i).getColumnCount()];
				m_nayPostColWidths[i] = new short[m_Sel.getRange(i).getColumnCount()];
			}
		} else {
			if (m_bArray) {
				m_nayPreColWidths = new short[1][m_Sel.getRange(0).getColumnCount()];
				m_nayPostColWidths = new short[1][m_Sel.getRange(0).getColumnCount()];
			} else {
				m_nayPreColWidths = new short[1][1];
				m_nayPostColWidths = new short[1][1];
			}
		}

		m_aSel = m_Sel;

		// If an array formula covers (row, col) and its range is not inside the selection bounds,
		// m_aSel becomes a copy of m_Sel whose last range is the array's range; with C3 selected
		// inside array B2:D4, m_aSel ends with B2:D4.
		if (m_bArray) {
			FormulaKey key = sheet.getArrayFormulas().findAt(row, col);

			if (key != null && !m_Sel.getBounds().contains(key.sheet)) {
				m_aSel = m_Sel.duplicate();

				CellRange[] ranges = m_aSel.getRanges();
				ranges[ranges.length - 1] = key.sheet.copy();
				m_aSel.setRanges(ranges);
			}
		}

	}

	/** Shows the sheet of the edit in the editor, unless it is shown already. */
	private void selectSheet(CalcSheet sheet) {
		if (getActivity().getDocument().getActiveSheetIndex() != sheet.getSheetIndex()) {
			getActivity().getEditorBookView().setActiveSheetIndex(sheet.getSheetIndex());
		}
	}

	/**
	 * The active selection is given a duplicate of m_Sel rather than m_Sel itself.
	 */
	private void refreshSelection() {
		sheet.setActiveSelection(m_Sel.duplicate());
	}

}
