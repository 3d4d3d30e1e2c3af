/*
 * Supplies the change step of a hidden-attribute action. It clears the hidden state of the
 * selected rows and of each selected range, bracketed by a row-height resize edit for undo. It
 * returns false with no change when the selection is null while the sheet has an active filter.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Resets the hidden state of the selected ranges and records the change for undo.
 */
public final class AutofitRowHeightAction extends HiddenAttributeAction {
	// constructor
	public AutofitRowHeightAction(TFActivity activity, int resid) {
		// The action id is fixed; the resid argument is not passed on.
		super(activity, 2131493488);
	}

	@Override
	protected final boolean applyChange(CVSheet sheet, Selection2 sel) {
		AutoFilter autoFilter = sheet.dataSource;
		// nothing to do without a selection while a filter is active
		if (sel == null && autoFilter != null && autoFilter.hasActiveFilter()) {
			return false;
		}

		// The undo edit is built on the view's sheet, while hidden state is changed on the sheet
		// passed in.
		EditorBookView updater = getEditor().getEditorBookView();
		CalcSheet calcSheet = updater.getSheet();
		updater.clearUndoHistory();

		// The edit spans the selection bounds' startRow to endRow, for example rows 3 to 9, and
		// its pre-state is taken before any row changes.
		RowHeightResizeEdit edit = new RowHeightResizeEdit(getEditor(), calcSheet, sel, sel
				.getBounds().startRow, sel.getBounds().endRow);
		edit.capturePreState();

		// Hidden state is first cleared over the whole selection, then applyHidden runs once per
		// range.
		sheet.setRowsHidden(sel, false, false);

		for (int i = 0; i < sel.getRangeCount(); i++) {
			CellRange range = sel.getRangeAt(i);
			applyHidden(sheet, range, false);
		}

		// After-state is captured, then the edit is added and undo is called on the view, in that
		// order.
		edit.captureState();
		updater.addEdit(edit);
		updater.undo();

		return true;
	}
}
