/*
 * Runs as a two-step flow: doIt builds and shows a list dialog of four insert choices, with this
 * action as its item listener. A tap calls onClick, which turns the position into an insert method
 * byte, passes it to doInsertOrDelete and then dismisses the dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Asks how to insert cells, then inserts using the chosen method.
 */
public class InsertCells extends CalcEditorAction 
        implements EditConst, DialogInterface.OnClickListener {

    public InsertCells(TFActivity activity, int actionID) {
        super(activity, actionID);
    }


    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        // Extras are ignored, and a new dialog is built on each run, so no dialog state carries
        // over between runs.
        Dialog dialog = createDialog(activity);
        dialog.show();
    }

    protected Dialog createDialog(Activity activity) {
        Resources res = activity.getResources();

        String[] entries = new String[] {
                res.getString(R.string.calc_shift_cells_right),
                res.getString(R.string.calc_shift_cells_down),
                res.getString(R.string.calc_entire_row),
                res.getString(R.string.calc_entire_column)
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setTitle(R.string.calc_insert);
        // Taps arrive in onClick as the entry's position, so reordering these entries changes
        // which insert method each label triggers.
        builder.setItems(entries, this);
        return builder.create();
    }

    /**
     * Dialog positions map to insert methods: shift right 3, shift down 2, entire row 0, and
     * entire column or anything else 1.
     */
    public void onClick(DialogInterface dialog, int which) {
        byte method;
        switch (which) {
        case 0:
            method = 3;
            break;
        case 1:
            method = 2;
            break;
        case 2:
            method = 0;
            break;
        default:
            method = 1;
        }

        doInsertOrDelete(method);
        dialog.dismiss();
    }
}
