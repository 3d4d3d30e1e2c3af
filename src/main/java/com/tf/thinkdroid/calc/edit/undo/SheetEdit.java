/*
 * Snapshots a CalcSheet's rows, column sizes, merged ranges and default style so one edit can
 * switch the sheet between its state before and after a change. The pre fields are package-private
 * and not set in this class, so code in the package must fill them before undo; captureState fills
 * the post fields from the current sheet and must run before redo, which clones m_postColInfos.
 * Undo and redo follow one pattern: set the selection to m_range, replace the column table,
 * replace rows over a clamped window with formula cells unbound then rebound, swap merged ranges
 * over m_range, then add or remove the array formulas in m_afm.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SparseBlockList;
import com.tf.spreadsheet.doc.util.RangeUtil;

import javax.swing.undo.AbstractUndoableEdit;

final class SheetEdit extends AbstractUndoableEdit implements SheetScopedEdit, RangeAwareEdit {
	
	int m_undoStartRowIndex = -1, m_undoEndRowIndex = -1;
	
	private int m_redoStartRowIndex = -1, m_redoEndRowIndex = -1;
	
	RangeEntryList m_afm = null;
	SizeRangeTable m_preColInfos = null;
    private SizeRangeTable m_postColInfos = null;
	
	CellRange[] m_preMergedRanges = null;
	private CellRange[] m_postMergedRanges = null;
	
    short m_preDefaultSheetFormatIndex = -1;
    private short m_postDefaultSheetFormatIndex = -1;
	
    CalcSheet m_sheet;
    CellRange m_range;
    
    SparseBlockList preRows;
    private SparseBlockList postRows;

    /**
	 * Captures the current state of the sheet as the state to restore on redo.
	 */
	@Override
	public final void captureState() {
		// Updates col info.
		if (m_sheet.getCellDataModel() != null) {
			// A null data model is recorded as null.
			m_postColInfos = (SizeRangeTable)m_sheet.getCellDataModel().clone();
		} else {
			m_postColInfos = null;
		}
		
		// Updates valid row boundary.
    	int validStartRowIndex = m_sheet.getFirstRow();
    	int validEndRowIndex = m_sheet.getLastRow();
        m_redoStartRowIndex = validStartRowIndex;
        m_redoEndRowIndex = validEndRowIndex;
		
		CellIterator3 iter;
		
		// Post.
		postRows = new SparseBlockList();
		iter = m_sheet.getRowIterator(m_sheet.getFirstRow(), m_sheet.getLastRow());
		while (iter.hasNext()) {
			// Each row is stored under its row index as a clone, so later edits to the live row do
			// not change the snapshot.
			postRows.setCell(iter.next(), (CellRow)iter.current.clone());
		}
		// Merged ranges are compacted and copied before being kept.
		m_postMergedRanges = RangeUtil.copyAll(m_sheet.mergedCells.compact());
		
		m_postDefaultSheetFormatIndex = m_sheet.getDefaultStyleIndex();
	}

	/**
	 * Change cell attributes back to previous state.
	 */
	@Override
    public final void undo() {
    	super.undo();
    	
    	m_sheet.getSelection().setRange(m_range);
    	m_sheet.setCellDataModel((SizeRangeTable) m_preColInfos.clone());
    	
		// Sets a valid area.
		int startRow = Math.min(Math.max(m_range.startRow, m_sheet.getFirstRow()), preRows.getFirstRow());
		int endRow = Math.max(Math.min(m_range.endRow, m_sheet.getLastRow()), preRows.getLastRow());
		
		// Pre.
		bindFormulas(m_sheet, startRow, endRow, false);
		for (int i = startRow; i <= endRow; i++) {
			// A row missing from the snapshot is set to null, so rows created after the snapshot
			// are removed.
			m_sheet.setCell(i, preRows.getCell(i) != null? (CellRow)preRows.getCell(i).clone(): null);
		}
		bindFormulas(m_sheet, startRow, endRow, true);
		// Merged ranges overlapping m_range are removed before the saved copies are added, so none
		// are left over or duplicated inside it.
		m_sheet.mergedCells.removeOverlapping(m_range);
		m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_preMergedRanges));
		
		// Pre.
		m_sheet.getArrayFormulas().addAll(m_afm);
		
		m_sheet.setDefaultStyle(m_preDefaultSheetFormatIndex);
    }
	
	/**
	 * Change cell attributes to proceeding state.
	 */
	@Override
    public final void redo() {
    	super.redo();

    	m_sheet.getSelection().setRange(m_range);
    	m_sheet.setCellDataModel((SizeRangeTable)m_postColInfos.clone());
    	
		// Sets a valid area.
		int startRow = Math.min(Math.max(m_range.startRow, m_sheet.getFirstRow()), postRows.getFirstRow());
		int endRow = Math.max(Math.min(m_range.endRow, m_sheet.getLastRow()), postRows.getLastRow());
		
		// Post.
		bindFormulas(m_sheet, startRow, endRow, false);
		for (int i = startRow; i <= endRow; i++) {
			m_sheet.setCell(i, postRows.getCell(i) != null? (CellRow)postRows.getCell(i).clone(): null);
		}
		bindFormulas(m_sheet, startRow, endRow, true);
		m_sheet.mergedCells.removeOverlapping(m_range);
		m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_postMergedRanges));
		
		// Post.
		m_sheet.getArrayFormulas().removeAll(m_afm);
		
		m_sheet.setDefaultStyle(m_postDefaultSheetFormatIndex);
    }

	/**
	 * The formula cells of the rows leave the calculation (before their rows are replaced) or join
	 * it (the copies put back), as CellInputChangeEdit does for its cells.
	 */
	private static void bindFormulas(CalcSheet sheet, int startRow, int endRow, boolean bind) {
		for (int i = startRow; i <= endRow; i++) {
			CellRow row = sheet.getCell(i);
			// A null row gives no column iterations; otherwise every column from first to last is
			// visited.
			for (int col = row == null ? 0 : row.getFirstColumn(); row != null && col <= row.getLastColumn(); col++) {
				CellValue2 cell = row.getCell(col);
				if (cell instanceof FormulaCell && bind) {
					sheet.addFormulaCell((FormulaCell) cell);
				} else if (cell instanceof FormulaCell) {
					sheet.removeFormulaCell((FormulaCell) cell);
				}
			}
		}
	}

	//-------------------------------------------------------------------------------------------
	// SheetScopedEdit impl
	//-------------------------------------------------------------------------------------------
	@Override
    public final boolean affectsSheet(CVSheet sheet) {
		return m_sheet == sheet;
	}

    /**
     * m_range is a copy, so later changes to the caller's range do not move the edit.
     */
    SheetEdit(CalcSheet sheet, CellRange range) {
		m_sheet = sheet;
		m_range = range.copy();
	}
}
