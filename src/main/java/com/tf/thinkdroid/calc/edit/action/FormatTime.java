/*
 * Lets the user pick a time format from a spinner and, on OK, applies it to the selection through
 * the delegator. The spinner's selected index is what gets passed. refreshDialogUI preselects the
 * delegator's current time-format index, clamped at zero.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordedor.pansy3d.R;
import com.tf.spreadsheet.doc.format.FontResourceManager;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatTime extends FormatAction implements
        android.content.DialogInterface.OnClickListener {

    public FormatTime(TFActivity activity, int actionID) {
        super(activity, actionID);
    }


    @Override
    protected Dialog createDialog() {
        final TFActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View v = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_time, null);
        builder.setView(v);

        Spinner date = (Spinner) v.findViewById(R.id.calc_spin_time_type);
        // Entries come from FontResourceManager.getTimeTypeStrings. Their order defines the index
        // values exchanged with the delegator, both when formatting and when the dialog is
        // refreshed.
        ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, FontResourceManager.getTimeTypeStrings(true));
        symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        date.setAdapter(symbolAdapter);

        builder.setTitle(R.string.calc_fmt_time);
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);

        return builder.create();
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      
        // The selected position is passed as is, e.g. choosing the third entry sends 2.
        delegator.doFormatTime(getSpinnerSelection(R.id.calc_spin_time_type));
    }


	@Override
	protected void refreshDialogUI() {
        int nCategoryDetailIndex = this.delegator.getFormatTimeIndex();
        // A negative index, such as -1, falls back to the first entry.
        nCategoryDetailIndex = ((nCategoryDetailIndex < 0) ? 0 : nCategoryDetailIndex);
        setSpinnerSeletion(R.id.calc_spin_time_type, nCategoryDetailIndex);
	}
}
