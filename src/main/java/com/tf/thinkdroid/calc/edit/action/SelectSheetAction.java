package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Select Sheet action
 * 
 */
public final class SelectSheetAction extends LabeledEditorAction {

	/**
	 * Switches the view to a sheet picked by index, or otherwise follows the workbook's selected
	 * sheet, then saves and notifies listeners.
	 */
	@Override
	protected final void doIt(ActionParams params) {

		CalcEditorActivity context = getEditor();
		EditorBookView m = context.getEditorBookView();
		CalcWorkbook book = m.getBook2();

		/*
		 * it can act as not only selecting but switching the current sheet.
		 */
		Object p = getExtraSelected(params);

		CharSequence newName;
		if (p instanceof Integer) {
			int newSheetIndex = ((Integer) p).intValue();
            // The return value is not used, so hidden sheets are not skipped.
            book.isHiddenSheet(newSheetIndex);

            CVSheet sheet = book.getSheet2(newSheetIndex);
			newName = sheet.name;

			int currentSheetIndex = m.getSheet().getSheetIndex();
			// Activates the chosen sheet in the workbook and the view when it differs from the
			// view's current sheet.
			if (currentSheetIndex != newSheetIndex) {
				book.setActiveSheet(newSheetIndex);
				m.setActiveSheetIndex(newSheetIndex);
			}

		} else {
            // The return value is not used.
            book.isAllSheetsSelected();

			m.setActiveSheetIndex(book.getSelectedIndex());
			newName = book.getActiveSheet().name;
		}

		// The save callback runs before the sheet list change event and the toast.
		runSaveCallback(params);

		firePropertyChange(book, "sheetListModified", null, null);

		context.showToast(context.getString(R.string.TN_SELECTED_SHEET, newName), false);
	}

	/**
	 * constructor
	 * 
	 * @param context the context
	 */
	public SelectSheetAction(TFActivity context, int actionMode, int flags) {
		super(context, R.id.actionSELECT_SHEET, R.string.DREAM_CSLC_SELECT_SHEET);
	}
}
