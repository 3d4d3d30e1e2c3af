/*
 * Shows a number-format dialog with a decimal-place spinner, a thousands-separator checkbox and a
 * negative-number spinner, and applies the chosen format through the delegator when OK is pressed.
 * Toggling the separator runs refreshNegativeNumbers, so the negative-number samples follow the
 * current separator setting. The orientationChanged flag is shared by the rotation callback, doIt
 * and createDialog. A rotation while the dialog is open rebuilds it and copies the three control
 * values across. A rotation while it is closed drops the cached dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.OrientationChangeListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.delegation.FormatHelperParameter;
import com.tf.thinkdroid.calc.edit.action.delegation.FormatNumberParameter;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.StyledTextAdapter;

public class FormatNumber extends FormatNegatable implements CompoundButton.OnCheckedChangeListener, OrientationChangeListener {

	/**
	 * Set by every rotation callback and cleared by createDialog or doIt; while it is set, doIt
	 * discards any cached dialog before running the inherited action.
	 */
	private boolean orientationChanged;
	
    public FormatNumber(CalcEditorActivity activity, int actionID) {
        super(activity, actionID);
        // Registers for rotation callbacks so the open dialog can be rebuilt for the new
        // orientation.
        activity.addOrientationListener(this);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
    	// A rotation happened since the dialog was built, so the cached dialog is dropped and
    	// super.doIt gets null instead of a dialog inflated for the old orientation.
    	if (orientationChanged) {
    		if (dialog != null) {
		    	if (dialog.isShowing()) {
		    		dialog.dismiss();
		    	}
		    	dialog = null;
    		}
	    	orientationChanged = false;
    	}


    	super.doIt(extras);
    }

	public void onOrientationChanged(int orientation) {
        orientationChanged = true;
    	if (dialog == null) {
    		return;
    	}
        // A hidden dialog is only discarded; nothing is rebuilt until the action runs again.
        if (dialog.isShowing() == false) {
            dialog = null;
        } else {
            dialog.dismiss();
            
    		// is1000SeparatorSelected reads the checkbox of the dialog held in the field, so the
    		// values must be captured before that field is replaced.
    		final int decPlace = getDecimalPlace();
    		final int negNumType = getNegativeNumberType();
    		final boolean use1000sep = is1000SeparatorSelected();
    		
            Dialog newDialog = createDialog();
            newDialog.show();
            dialog = newDialog;

            // Applied after the field is reassigned, because set1000SeparatorSelected finds its
            // checkbox through the field. createDialog has already cleared orientationChanged, so
            // the next doIt keeps this rebuilt dialog.
            setValues(decPlace, use1000sep, negNumType);
        }
    }
    
    /**
     * Pushes the three settings into the current dialog's controls; the separator step does
     * nothing while no dialog exists.
     */
    private void setValues(int decPlace, boolean use1000sep, int negNumType) {
        setDecimalPlace(decPlace);
        set1000SeparatorSelected(use1000sep);
        setNegativeNumberType(negNumType);
    }

    @Override
    protected Dialog createDialog() {
        final CalcEditorActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        View v = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_number, null);
        
        // Decimal Place
        ArrayAdapter<Integer> adapter;
        adapter = new ArrayAdapter<Integer>(activity, android.R.layout.simple_spinner_item, getDecimalPlaces());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) v.findViewById(R.id.calc_spin_decimal_places);
        spinner.setAdapter(adapter);
        // Decimal-place changes are reported to this action as an item-selected listener.
        spinner.setOnItemSelectedListener(this);

        // 1000 Separator
        CheckBox chBox = (CheckBox) v.findViewById(R.id.calc_chk_num_separator);
        // Toggling the separator refreshes the negative-number samples through onCheckedChanged.
        chBox.setOnCheckedChangeListener(this);

        // Negative Numbers
        StyledTextAdapter stAdapter = new StyledTextAdapter(activity, android.R.layout.simple_spinner_item);
        // Fills the adapter with negative-number samples; no selection listener is set on this
        // spinner.
        fillNegativeNumbers(stAdapter);
        stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = (Spinner) v.findViewById(R.id.calc_spin_negative_nums);
        spinner.setAdapter(stAdapter);

        builder.setTitle(R.string.calc_fmt_number);
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        // Cancel has no listener, so it only closes the dialog and nothing is formatted.
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.setView(v);

        // A freshly inflated dialog already matches the current orientation, so any pending
        // rotation flag is cleared.
        orientationChanged = false;
        return builder.create();
    }

	@Override
	protected FormatHelperParameter getFormattedNumberString(int negNumberIndex) {
		// Each sample is built from its index plus the current separator and decimal-place values;
		// with no dialog the separator is taken as off.
		return this.delegator.getFormattedNumberString(negNumberIndex, is1000SeparatorSelected(), getDecimalPlace());
	}

    @Override
    protected void initPatterns() {
		this.delegator.initPatternsFormatNumber();
    }

	@Override
	protected void refreshDialogUI() {
		// prepare what to set
		FormatNumberParameter numberFactor = this.delegator.getFormatNumberFactor();
        int nDecimalPlace = numberFactor.getDecimalPlace();
        boolean bUseSeperator = numberFactor.isIs1000Separator();
        int nCategoryDetailIndex = numberFactor.getCategoryDetailIndex();
        // check value
        nDecimalPlace = ((nDecimalPlace < 0) ? 0 : nDecimalPlace);
        nCategoryDetailIndex = ((nCategoryDetailIndex < 0) ? 0 : nCategoryDetailIndex); 
        // set to UI page
        setValues(nDecimalPlace, bUseSeperator, nCategoryDetailIndex);			
	}    

    protected boolean is1000SeparatorSelected() {
        // Without a dialog there is no checkbox to read, so the separator counts as off.
        if (dialog == null) {
            return false;
        } else {
        	CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.calc_chk_num_separator);
        	return checkBox.isChecked();
        }
    }

    protected void set1000SeparatorSelected(boolean selected) {
        if (dialog != null) {
    		CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.calc_chk_num_separator);
    		checkBox.setChecked(selected);
        }
    }

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		refreshNegativeNumbers();
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog field is not cleared by dismiss, so the getters below still read its
        // controls.
        dialog.dismiss();
        
        delegator.doFormatNumber(getNegativeNumberType(),
        		is1000SeparatorSelected(),
        		getDecimalPlace()
        );
        
        // auto fit columns
        delegator.doColumnAutoFit(null);
        
        // Focus returns to the sheet surface before the view is redrawn with the new format.
        this.getActivity().focusSurface();
        this.getActivity().refreshSheetView();
    }
}
