/*
 * Runs a cell format change as an AsyncTask for its owning CellFormatAction. onPreExecute runs on
 * the UI thread. It caches the editor, view, sheet, a BorderApplier and a GeneralCEdit, clears
 * undo history and shows a progress dialog. doInBackground then applies the change selected by the
 * owner's mode through those fields. onPostExecute closes the dialog, fires format and data events
 * and refreshes the editor. The cached fields are set only in onPreExecute, so the background step
 * depends on it running first.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

public final class CellFormatTask extends AsyncTask<ActionParams, Integer, Object> {

	final CellFormatAction owner;

	/**
	 * Returns null in every case. Each handled mode records the selection, changes it through the
	 * applier, captures state, ends the edit, adds it to the view and calls undo.
	 */
	private Boolean computeFormat(ActionParams... params) {
		switch (owner.mode) {
		case 0: {
			Object obj = ViewAction.getExtraSelected(params[0]);
			if(obj != null && obj instanceof String){
				byte style = 0;

				try {
					// A string that does not parse leaves style at 0, and that value is still
					// applied. A missing or non-string extra skips the edit entirely.
					style = Byte.parseByte((String)obj);
				} catch (Exception e) {
				}
				edit.addSelectionEdits();
				
				this.cellEditor.setCellFlags(false, 0,
						true, style,
						false, 0,
						false, false,
						false, false,
						false, false, false, (short)0);
				this.cellEditor.applyDefaultStyle();
				
				edit.captureState();
				edit.end();
				updater.addEdit(edit);
				updater.undo();
			}
			break;
		}
		case 1: {
			edit.addSelectionEdits();
			// Mode 1 passes -1 to setBorderFlags and mode 2 passes 1. Otherwise the two modes
			// follow the same steps.
			cellEditor.setBorderFlags((byte)-1);
			cellEditor.applyDefaultStyle();
			edit.captureState();
			edit.end();

			updater.addEdit(edit);
			updater.undo();
			break;
		}
		case 2: {

			edit.addSelectionEdits();

			// make the selection right-aligned unless it already is
			if (sheet.isRightToLeft()) {

				// Runs only on right-to-left sheets. The active cell's format flags are masked,
				// and if the result differs from the constant, the whole selection gets
				// setAlignment with that constant.
				CalcSheet calcsheet = sheet;
				Selection2 sel = calcsheet.getSelection();
				int row = sel.getActiveRow();
				int col = sel.getActiveCol();
				short sid = calcsheet.getStyleIndex(row, col);

				int alignment = calcsheet.getFormatAt(sid).flags & 0x3f800000;

				if (alignment != 33554432) {
					calcsheet.setAlignment(33554432);
				}
			}

			cellEditor.setBorderFlags((byte)1);
			cellEditor.applyDefaultStyle();
			edit.captureState();
			edit.end();

			updater.addEdit(edit);
			updater.undo();
			
			break;
		}
		default: {
		}

		}
		return null;

	}

	@Override
	protected final void onPostExecute(Object result) {
		// The dialog is cancelled only if it exists and is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		owner.firePropertyChange(sheet, "cellFormat", null, null);
		owner.firePropertyChange(sheet, "cellData", null, null);
		owner.refreshEditor();
	}

	private CalcEditorActivity activity;

	private EditorBookView updater;

	private CalcSheet sheet;
	private ProgressDialog progressDialog;

	private GeneralCEdit edit;

	private BorderApplier cellEditor;

	// constructor
	public CellFormatTask(CellFormatAction toSet) {
		owner = toSet;
	}

	@Override
	protected final Object doInBackground(ActionParams... p)  {
		return computeFormat(p);
	}

	@Override
	protected final void onPreExecute()  {
		activity = owner.getEditor();
		updater = activity.getEditorBookView();
		this.sheet = updater.getSheet();
		cellEditor = new BorderApplier(sheet);
	
		updater.clearUndoHistory();
		this.edit = new GeneralCEdit(activity, "Column Width", sheet, sheet.getSelection().duplicate());

		// A new task starts with a null field, so this branch runs on every execution, and the
		// helper receives null.
		if(progressDialog == null) {
			progressDialog = CalcUtils.getOrCreateProgressDialog(activity, progressDialog);
		}

		if(!progressDialog.isShowing()) 
			progressDialog.show();		
	}

}
