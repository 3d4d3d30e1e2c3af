/*
 * Runs one redo step as an AsyncTask. onPreExecute takes the editor from the owning RedoAction and
 * shows a progress dialog. doInBackground redoes and sets the document on the presenter again.
 * onPostExecute hides the dialog and refreshes the view, the finder, the edit flag, controller 7
 * and the action bar.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;

public final class RedoTask extends AsyncTask<Void, Void, Void> {
    
    final RedoAction redoAction;

    public RedoTask(RedoAction redoAction) {
        super();
        this.redoAction = redoAction;
    }
    
    private CalcEditorActivity activity;
    private ProgressDialog progressDialog;
    
    @Override
    protected void onPreExecute() {
        // activity is set here on the UI thread and is read by the later callbacks, so
        // doInBackground relies on this having run first.
        activity = redoAction.getEditor();
        
        if (progressDialog == null) {
            progressDialog = CalcUtils.getOrCreateProgressDialog(activity, progressDialog);
        }
        
        if (progressDialog.isShowing() == false) {
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The redo and the presenter update both run off the UI thread.
        activity.currentUndoManager.redo();
        activity.getPresenter().setDocument(activity.getDocument());
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        
        // These view updates run on the UI thread only after the redo has finished.
        activity.getEditorBookView().invalidate();
        redoAction.refreshEditor();
        
        if (activity.getPresenter().isFinderActive()) {
            activity.getPresenter().clearFinderFocus();
        }

        activity.getPresenter().setEditorFlag(R.id.text_menu_edit, false);
        
        activity.getActionController2().getController(7).refresh();
        activity.refreshActionBar();
    }
}
