package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A delete sheet action
 * <p>
 * 
 * This action deletes the selected sheet.
 */
public final class DeleteSheetAction extends LabeledEditorAction {
	
	/**
	 * A constructor
	 * 
	 * @param activity a activity that has this action.
	 * @param groupID group id
	 * @param actionID action id
	 */
	public DeleteSheetAction(TFActivity activity, int groupID, int actionID) {
		super(activity, R.menu.scroll_sheet_context_menu, R.string.delete);
	}

	@Override
	protected final void doIt(ActionParams e) {

		CalcEditorActivity activity = getEditor();
		EditorBookView bookView = activity.getBookView();

		CalcWorkbook book = bookView.getBook2();

		// The count starts at all sheets and drops one for each hidden sheet. The last visible
		// sheet can never be deleted.
		int numberOfVisibleSheet = book.getSheetCount();
		
		// count the # of hidden sheets.
		for(int i=0; i<book.getSheetCount(); i++) {
			CalcSheet part = (CalcSheet) book.getSheet(i);
			if (part.isHidden()) {
				numberOfVisibleSheet -= 1;
			}
		}
		
		// if there is only one visible sheet in current workbook, delete action doesn't work.
		if(numberOfVisibleSheet <= 1) {
			
			activity.showMessage(activity.getString(R.string.insdel_noti_cell_cannotDelete),
			        false);
		} else  {
			Object extra = getExtraSelected(e);
			int beDeleted = book.getActiveSheetIndex();
			// The sheet index can come from the extra, which is used for context menus on other
			// tabs. Otherwise the active sheet is deleted.
			if(extra instanceof Integer) {
				beDeleted = (Integer) extra;
			}

			// The name is read before removal because the sheet object is gone afterwards.
			String sheetName;
			int activeSheetIndex = book.getActiveSheetIndex();
			
			if (beDeleted == activeSheetIndex) {
				sheetName = book.getActiveSheet().name;
				// For the active sheet, editing is finished before removal. The sheet that becomes
				// active afterwards is then activated and shown.
				activity.getActiveUndoManager().discardEditSource(book.getActiveSheet2());
				activity.stopEditing();
				book.removeSheet(book.getActiveSheetIndex());
				book.getActiveSheet2().setMarked(true);
				bookView.showSheet(book.getActiveSheetIndex());
			} else {
				sheetName = book.getSheet(beDeleted).name;
				book.removeSheet(beDeleted);
			}
			
			refreshEditor();

	 		firePropertyChange(book, "sheetListModified", null, null);
	 		activity.showMessage(activity.getString(R.string.toast_cell_deleted, sheetName),
	 		        false);
		}
	}
}
