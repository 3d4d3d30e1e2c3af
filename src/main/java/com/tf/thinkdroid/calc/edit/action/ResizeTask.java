/*
 * Applies a new row height or column width on a background thread while a progress dialog is
 * shown. The owner's rowMode picks the path. In row mode the Double argument is rounded and passed
 * to the action delegator. Otherwise the Short argument is written through the column table for
 * the stored selection. SizeDialogAction uses the two-argument constructor for rows and the
 * three-argument one for columns.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcUtils;

/**
 * Resizes rows/columns in the background.
 */
public final class ResizeTask extends AsyncTask<Object, Object, Object> {
    final SizeDialogAction owner;
    protected ProgressDialog progressDialog;
    protected Selection2 selection;
    protected SizeRangeTable columns;
    protected CalcSheet doc;
    
    protected ResizeTask(SizeDialogAction owner, CalcSheet doc) {
        super();
        this.owner = owner;
        this.doc = doc;
    }
    
    protected ResizeTask(SizeDialogAction owner, SizeRangeTable columns, Selection2 selection) {
        super();
        this.owner = owner;
        this.columns = columns;
        this.selection = selection;
    }
    
    @Override
    protected void onPreExecute() {
        progressDialog = CalcUtils.getOrCreateProgressDialog(owner.getEditor(), null);
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (owner.rowMode) {
        	// params[0] must be a Double in this branch and a Short in the other, or the cast
        	// fails.
        	owner.getEditor().getActionDelegator().doChangeRowHeight((int) Math.round((Double) params[0]));
        } else {
	        columns.setSizes(selection, (Short)params[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
