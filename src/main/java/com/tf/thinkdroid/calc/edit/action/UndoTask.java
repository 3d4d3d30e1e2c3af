/*
 * Runs the editor's current undo off the UI thread behind a progress dialog. onPreExecute fetches
 * the editor and shows the dialog. doInBackground undoes and resets the presenter's document.
 * onPostExecute closes the dialog, redraws the view, dismisses popups, unchecks the cell-format
 * menu item, and refreshes controller 7 and the action bar.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;

public final class UndoTask extends AsyncTask {

	final UndoAction owner;
	private CalcEditorActivity activity;
	private ProgressDialog progressDialog;

	public UndoTask(UndoAction action) {
		owner = action;
	}
	
	@Override
	protected void onPreExecute() {
		activity = owner.getEditor();
		if (progressDialog == null) {
			progressDialog = CalcUtils.getOrCreateProgressDialog(activity,
					progressDialog);
		}
		if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		// activity is set in onPreExecute, which AsyncTask runs before this method, so the task
		// must be started through execute.
		activity.currentUndoManager.undo();
		activity.getPresenter().setDocument(activity.getDocument());

		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		
		activity.getEditorBookView().invalidate();
		
		owner.refreshEditor();
		
		activity.getPresenter().dismissPopups();
		
		activity.getPresenter().editorView.setItemChecked(R.id.calc_act_cell_format_menu, false);

        activity.getActionController2().getController(7)
		    .refresh();
		
		activity.refreshActionBar();
	}

}
