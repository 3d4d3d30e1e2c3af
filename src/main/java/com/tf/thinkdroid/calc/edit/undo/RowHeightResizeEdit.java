package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

/**
 * Undoable edit for resizing row heights.
 */
public class RowHeightResizeEdit extends SheetUndoEdit implements RangeAwareEdit {

	/** Start row index from where the heights will be changed. */
	private int m_startRowIndex;

	/** End row index upto where the heights will be changed. */
	private int m_endRowIndex;

	private short m_preDefaultRowHeight;
	private short m_postDefaultRowHeight;
	private RowInfoSnapshot preRowInfos;
	private RowInfoSnapshot postRowInfos;
	private boolean m_undoDefaultUnsynced;
	private boolean m_redoDefaultUnsynced;

	/** Row indices, each followed by the row's collapsed flag. */
	private ArrayList m_preCollapsedIdx;
	private ArrayList m_postCollapsedIdx;

	/**
	 * Constructor.
	 *
	 * @param activity
	 * @param sheet
	 * @param selection
	 * @param startRow
	 * @param endRow
	 */
    public RowHeightResizeEdit(CalcEditorActivity activity, CalcSheet sheet, Selection2 selection, int startRow, int endRow) {
        super("", activity, sheet, selection);

		// Selected all?
		if (selection.isOnlyRange(sheet)) {

			// Set boundary rows to all.
			m_startRowIndex = 0;
			m_endRowIndex = sheet.getSheetLimits().getMaxRow();
		} else {

			// Row index can be given depending on the case.
			m_startRowIndex = Math.min(startRow, endRow);
			m_endRowIndex = Math.max(startRow, endRow);
		}

		// Make sure the rows are not negative.
		if (m_startRowIndex < 0) {
			m_startRowIndex = 0;
		}

		m_preCollapsedIdx = new ArrayList(3);
		m_postCollapsedIdx = new ArrayList(3);
		// Reject an empty or negative row range.
		if (m_endRowIndex < m_startRowIndex || m_endRowIndex < 0) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Memorize the current row height for the selected rows.
	 */
	public void capturePreState() {

		CalcSheet sheet = this.sheet;
		m_preDefaultRowHeight = sheet.getDefaultRowHeight();
		m_undoDefaultUnsynced = (sheet.defaultFlags & 1) != 0;
		preRowInfos = new RowInfoSnapshot(sheet, m_startRowIndex, m_endRowIndex);
		// Save info about existing collapsed rows.
		CalcSheet sheetRef = this.sheet;
		Selection2 selection = this.selection;
		for (int i = 0; i < selection.getRangeCount(); i++) {

			// Get next selected range.
			CellRange range = selection.getRange(i);
			// The outline setting decides where the summary row is: right below the range or right
			// above it. Its collapsed state is stored as a row/flag pair only when that row
			// exists.
			if (sheetRef.outlineSettings.summaryBelow) {

				// Summary row below the range.
				Cell cell = sheetRef.getCell2(range.endRow + 1);
				if (cell != null) {

					// Remember.
					m_preCollapsedIdx.add(Integer.valueOf(range.endRow + 1));
					if (cell.isCollapsed()) {

						m_preCollapsedIdx.add(Boolean.TRUE);
					} else {

						m_preCollapsedIdx.add(Boolean.FALSE);
					}
				}
			} else {

				// Summary row above the range.
				Cell cell = sheetRef.getCell2(range.startRow - 1);
				if (cell != null) {

					// Remember.
					m_preCollapsedIdx.add(Integer.valueOf(range.startRow - 1));
					if (cell.isCollapsed()) {

						m_preCollapsedIdx.add(Boolean.TRUE);
					} else {

						m_preCollapsedIdx.add(Boolean.FALSE);
					}
				}
			}
		}
	}

	/**
	 * Memorize the current row height for the selected rows.
	 */
	@Override
	public void captureState() {
		CalcSheet sheet = this.sheet;
		m_postDefaultRowHeight = sheet.getDefaultRowHeight();
		m_redoDefaultUnsynced = (sheet.defaultFlags & 1) != 0;
		postRowInfos = new RowInfoSnapshot(sheet, m_startRowIndex, m_endRowIndex);

		CalcSheet sheetRef = this.sheet;
		Selection2 selection = this.selection;
		for (int i = 0; i < selection.getRangeCount(); i++) {

			// Get next selected range.
			CellRange range = selection.getRange(i);
			if (sheetRef.outlineSettings.summaryBelow) {

				// Summary row below the range.
				Cell cell = sheetRef.getCell2(range.endRow + 1);
				if (cell != null) {

					// Remember.
					m_postCollapsedIdx.add(Integer.valueOf(range.endRow + 1));
					if (cell.isCollapsed()) {

						m_postCollapsedIdx.add(Boolean.TRUE);
					} else {

						m_postCollapsedIdx.add(Boolean.FALSE);
					}
				}
			} else {

				// Summary row above the range.
				Cell cell = sheetRef.getCell2(range.startRow - 1);
				if (cell != null) {

					// Remember.
					m_postCollapsedIdx.add(Integer.valueOf(range.startRow - 1));
					if (cell.isCollapsed()) {

						m_postCollapsedIdx.add(Boolean.TRUE);
					} else {

						m_postCollapsedIdx.add(Boolean.FALSE);
					}
				}
			}
		}		
	}

	/**
	 * Restores old row height for the given rows.
	 */
	@Override
	public void undo() {
		super.undo();

		CalcSheet sheet = this.sheet;
		sheet.defaultRowHeight = m_preDefaultRowHeight;
		sheet.setDefaultFlags((byte) (m_undoDefaultUnsynced ? sheet.defaultFlags | 1 : sheet.defaultFlags & ~1));
		// sync the current row status with the one before the change
		for (int i = m_startRowIndex; i <= m_endRowIndex; ++i) {
			FlaggedRange info = preRowInfos.getBlockAt(i);
			// Its result is ignored, so this call does not change the row.
			compareRowState(sheet.getCell2(i), info);
			FlaggedRange otherInfo = postRowInfos.getBlockAt(i);
			if (info == null && otherInfo == null) {
				continue;
			}
			if (info != otherInfo) {
				if (info == null) {
					if (sheet.getCell2(i) != null) {
						Cell cell = sheet.getCell2(i);
						// The default height has already been restored above, so the reset row
						// uses the earlier default.
						cell.setHeight(sheet.getDefaultRowHeight());
						cell.setOutlineLevel(0);
					}
				} else {
					if (sheet.getCell2(i) == null) {
						sheet.getOrCreateCell(i);
					}
					Cell cell = sheet.getCell2(i);
					cell.setHeight(info.getStart());
					cell.setOutlineLevel(info.getFlags());
				}
			}
		}

		// Sync the current row status with the one before the change.
		for (int idx = 0; idx < m_preCollapsedIdx.size(); idx++) {
			int row = ((Integer) m_preCollapsedIdx.get(idx)).intValue();
			boolean val = ((Boolean) m_preCollapsedIdx.get(++idx)).booleanValue();
			Cell cell = sheet.getCell2(row);
			if (cell != null) {
				cell.setCollapsed(val);
			}
		}

		refreshAfterResize();

		// Frozen panes are drawn apart from the rest, so the view is redrawn in full.
		if (sheet.getHasFrozenRanges()) {
			EditorBookView bookView = getBookView();
			bookView.invalidate();
		}
	}

	/**
	 * Use new row heights for the given rows.
	 */
	@Override
	public void redo() {
		super.redo();

		CalcSheet sheet = this.sheet;

		sheet.defaultRowHeight = m_postDefaultRowHeight;
		sheet.setDefaultFlags((byte) (m_redoDefaultUnsynced ? sheet.defaultFlags | 1 : sheet.defaultFlags & ~1));
		for (int i = m_startRowIndex; i <= m_endRowIndex; ++i) {
			FlaggedRange info = postRowInfos.getBlockAt(i);
			compareRowState(sheet.getCell2(i), info);
			FlaggedRange otherInfo = preRowInfos.getBlockAt(i);
			if (info == null && otherInfo == null) {
				continue;
			}
			if (info != otherInfo) {
				if (info == null) {
					if (sheet.getCell2(i) != null) {
						Cell cell = sheet.getCell2(i);
						cell.setHeight(sheet.getDefaultRowHeight());
						cell.setOutlineLevel(0);
					}
				} else {
					if (sheet.getCell2(i) == null) {
						sheet.getOrCreateCell(i);
					}
					Cell cell = sheet.getCell2(i);
					cell.setHeight(info.getStart());
					cell.setOutlineLevel(info.getFlags());
				}
			}
		}

		// Sync the current row status with the one after the change.
		for (int idx = 0; idx < m_postCollapsedIdx.size(); idx++) {
			int row = ((Integer) m_postCollapsedIdx.get(idx)).intValue();
			boolean val = ((Boolean) m_postCollapsedIdx.get(++idx)).booleanValue();
			Cell cell = sheet.getCell2(row);
			if (cell != null) {
				cell.setCollapsed(val);
			}
		}

		refreshAfterResize();
	}

	/**
	 * This should be invoked after undoing or redoing the resize event, to keep various elements of the view and
	 * sheet in sync.
	 */
	private void refreshAfterResize() {
		CalcSheet sheet = this.sheet;
		sheet.refreshRange(m_startRowIndex, m_endRowIndex);
		fireSheetEvent(sheet, "sizeChanged", null, null);
		// Selection sync and redraw only happen when isUndoRedoOperation is true; nothing in this
		// class sets it.
		if (isUndoRedoOperation) {
			// Synchronise the sheet with a copy of the selection.
			Selection2 selection = this.selection;
			sheet.setSelection(selection.duplicate());
			EditorBookView bookView = getBookView();
			bookView.invalidate();
		}
	}

	/**
	 * Compares the row's current state with the snapshot info.
	 */
	private static int compareRowState(Cell cell, FlaggedRange info) {
		if (cell == null) {
			cell = null;
		}
		if (cell == null) {
			if (info != null && info.isHidden()) {
				return 2;
			}
			return 0;
		}
		if (info == null) {

			if (cell.isHidden()) {

				return 1;
			}
		} else if (cell.isHidden() && !info.isHidden()) {

			return 1;
		} else if (!cell.isHidden() && info.isHidden()) {

			return 2;
		}
		return 0;
	}

	/**
	 * Fires an event for the sheet observers.
	 * 
	 * @param source
	 *            the source of the property change event, mostly the Sheet object.
	 * @param propertyName
	 *            the name tag of the property which is changed.
	 * @param oldValue
	 *            ignored; the event is created without an old value.
	 * @param newValue
	 *            the new value of the property.
	 */
	protected final void fireSheetEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		// The oldValue argument is not used; the event always gets null for it.
		CVMutableEvent event = CVMutableEvent.obtain(source, propertyName, null, newValue);
		getActivity().propertyChange(event);
	}

   /**
    * Whether this edit runs as part of an undo or redo; decides if the sheet selection is synchronised.
    */
   private boolean isUndoRedoOperation; 

   protected Selection2 m_viewportRegion;


}
