package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * Compound of column edits that also saves and restores the merged cells lying inside one range.
 */
public class ColsEdit extends CalcCompoundEdit implements RangeAwareEdit {
	CalcSheet m_sheet;
	RangeEntryList m_afm = null;
	CellRange m_range;
	CellRange[] m_preMergedRanges = null;
	private CellRange[] m_postMergedRanges = null;
	/**
	 * Capture the state of each column edit and the merged ranges after the change.
	 */
	@Override
	public final void captureState() {
		int size = edits.size();
		for(int i = 0; i < size; i++)
			((ColEdit)edits.elementAt(i)).captureState();
		
		// Merged ranges are read only after every child edit has captured its state, so they match
		// the state after the change.
		m_postMergedRanges = m_sheet.mergedCells.findOverlapping(m_range);
	}
	
	@Override
	public final void undo() {
		super.undo();
		// Merged ranges in the range are cleared first so that restoring copies does not leave
		// duplicates.
		m_sheet.mergedCells.removeOverlapping(m_range);
		m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_preMergedRanges));
		// Undo puts the shapes in m_afm back on the sheet, and redo removes them again.
		m_sheet.getShapeList().addAll(m_afm);
	}

	@Override
	public final void redo() {
		super.redo();
		m_sheet.mergedCells.removeOverlapping(m_range);
		m_sheet.mergedCells.addAll(RangeUtil.copyAll(m_postMergedRanges));
		m_sheet.getShapeList().removeAll(m_afm);
	}

	/**
	 * Creates the edit for the specified sheet and cell range.
	 * @param sheet
	 * @param range
	 */
	ColsEdit(CalcSheet sheet, CellRange range) {
		m_sheet = sheet;
		m_range = range;
	}
	
	/**
	 * Check whether this edit affects the target sheet.
	 * @param s the target sheet
	 * @return whether this edit affects the target sheet
	 */
	@Override
	public final boolean affectsSheet(CVSheet s) {
		return s == m_sheet;
	}
}
