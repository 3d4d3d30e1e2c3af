/*
 * Snapshots a block of rows on one sheet so a row-level change can be undone and redone. The
 * pre-edit rows, merged ranges and array formulas (preRows, m_preMergedRanges, m_afm) must be set
 * before undo runs. captureState must be called after the edit to record the rows and merges as
 * they are then. Undo and redo both rewrite each row from startRow to endRow and replace the
 * merged ranges that overlap the range.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SparseBlockList;
import com.tf.spreadsheet.doc.util.RangeUtil;

import javax.swing.undo.AbstractUndoableEdit;

final class RowsEdit extends AbstractUndoableEdit implements SheetScopedEdit, RangeAwareEdit {
	SparseBlockList preRows;
    private SparseBlockList postRows;
    CalcSheet m_sheet;
    CellRange m_range;
    
    RangeEntryList m_afm = null;
	CellRange[] m_preMergedRanges = null;
	private CellRange[] m_postMergedRanges = null;
    
    @Override
    public final void captureState() {
        postRows = new SparseBlockList();
        CellIterator3 ci = m_sheet.getRowIterator(m_range.startRow, m_range.endRow);
        while(ci.hasNext()) {
            int row = ci.next();
            CellRow unit = ci.current;
            // Only rows the iterator yields are stored. Rows it skips stay absent and come back as
            // null, and redo passes that null to setRow.
            postRows.setCell(row, (CellRow) unit.clone());
        }
        m_postMergedRanges = m_sheet.mergedCells.findOverlapping(m_range);
    }
    
    // restores the rows, merged ranges and array formulas from before the edit
    @Override
    public final void undo() {
        super.undo();
        int end = m_range.endRow;
        for(int i = m_range.startRow; i <= end; i++) {
            // A fresh clone is installed each time, so the stored snapshot is never the object
            // placed in the sheet and can be reused on the next undo.
            m_sheet.setRow(i, preRows.getCell(i) != null ? (CellRow) preRows.getCell(i).clone() : null);
        }
        m_sheet.mergedCells.removeOverlapping(m_range);
        m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_preMergedRanges));
        m_sheet.getArrayFormulas().addAll(m_afm);
    }
    
    // reapplies the state recorded after the edit
    @Override
    public final void redo() {
        super.redo();
        int end = m_range.endRow;
        for(int i = m_range.startRow; i <= end; i++) {
        	m_sheet.setRow(i, postRows.getCell(i) != null ? (CellRow) postRows.getCell(i).clone() : null);
        }
        m_sheet.mergedCells.removeOverlapping(m_range);
        m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_postMergedRanges));
        m_sheet.getArrayFormulas().removeAll(m_afm);
    }
    
    RowsEdit(CalcSheet sheet, CellRange range) {
        m_sheet = sheet;
        // The range is copied so later changes to the caller's object cannot shift which rows this
        // edit rewrites.
        m_range = range.copy();
    }

    @Override
    public final boolean affectsSheet(CVSheet sheet){
        return m_sheet == sheet;
    }
}
