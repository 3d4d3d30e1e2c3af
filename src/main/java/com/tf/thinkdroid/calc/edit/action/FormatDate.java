/*
 * Offers the date types from FontResourceManager in a one-spinner dialog and preselects the index
 * the delegator reports. On OK it sends the chosen position back to the delegator. It reuses the
 * inherited doIt flow: build the dialog once, show it, then refresh the selection.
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

/**
 * This the Date specific class.
 */
public class FormatDate extends FormatAction implements DialogInterface.OnClickListener {
    
    public FormatDate(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
	@Override
    protected Dialog createDialog() {        
        TFActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_date, null);
        builder.setView(view);

        Spinner date = (Spinner)view.findViewById(R.id.calc_spin_date_type);
        ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, FontResourceManager.getDateTypeStrings(true));
        symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        date.setAdapter(symbolAdapter);

        builder.setTitle(R.string.calc_fmt_date);        
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        return builder.create();
    }

    /**
     * Does the real tasks.
     */
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // getSpinnerSelection turns a missing dialog or an empty selection into 0, so the index
        // passed here is never negative.
        delegator.doFormatDate(getSpinnerSelection(R.id.calc_spin_date_type));
    }

    @Override
    protected void refreshDialogUI() {
        int nCategoryDetailIndex = delegator.getFormatDateTimeIndex();
        // A negative index from the delegator falls back to the first date type.
        if (nCategoryDetailIndex < 0) {
            nCategoryDetailIndex = 0;
        }
        // This lookup goes through the dialog, which is why the inherited doIt calls the refresh
        // only after show().
        setSpinnerSeletion(R.id.calc_spin_date_type, nCategoryDetailIndex);
    }
}
