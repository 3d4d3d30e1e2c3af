/*
 * Offers the fraction types from FontResourceManager in a one-spinner dialog and selects the
 * delegator's current fraction index when shown. On OK it passes the chosen index to the
 * delegator. It follows the inherited flow of building the dialog once, showing it, then
 * refreshing.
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
 * This the Fraction specific class.
 */
public class FormatFraction extends FormatAction implements DialogInterface.OnClickListener {

    public FormatFraction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

	@Override
    protected Dialog createDialog() {
        TFActivity activity = getActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_fraction, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        Spinner date = (Spinner) view.findViewById(R.id.calc_spin_fraction);
        ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, FontResourceManager.getFractionTypeStrings());
        symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        date.setAdapter(symbolAdapter);
                
        builder.setTitle(R.string.calc_fmt_fraction);        
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        return builder.create();
    }
    
    /**
     * Does the real tasks.
     */
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        delegator.doFormatFraction(getFractionIndex());
    }

    /**
     * Unlike getSpinnerSelection, this reads the dialog field with no null check, so createDialog
     * must already have set it. A position of -1, meaning nothing is selected, becomes 0.
     */
    protected int getFractionIndex() {
    	Spinner spinner = (Spinner)dialog.findViewById(R.id.calc_spin_fraction);
        int nIndex = spinner.getSelectedItemPosition();
        return nIndex >= 0 ? nIndex : 0;
    }

    /**
     * Same precondition as getFractionIndex: the dialog must exist and hold the fraction spinner.
     */
    protected void setFractionIndex(int index) {
    	Spinner spinner = (Spinner)dialog.findViewById(R.id.calc_spin_fraction);
        spinner.setSelection(index);
    }
    
    @Override
    protected void refreshDialogUI() {
        int nCategoryDetailIndex = delegator.getFormatFractionIndex();
        // A negative index from the delegator falls back to the first fraction type, so
        // setSelection gets a valid position.
        if (nCategoryDetailIndex < 0) {
            nCategoryDetailIndex = 0;
        }
        setFractionIndex(nCategoryDetailIndex);
    }

    
}
