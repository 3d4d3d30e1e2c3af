/*
 * Shows the currency format dialog with spinners for decimal count, currency symbol and
 * negative-number style, and passes the three choices to the delegator on OK. The negative-number
 * list shows sample strings built from the current decimal and symbol picks. Changing either of
 * those spinners calls onItemSelected, which refills the samples. Patterns are set up before the
 * dialog is first built, the dialog is reused across doIt calls, and rotation rebuilds a visible
 * dialog while keeping its selections.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.OrientationChangeListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.delegation.FormatCurrencyParameter;
import com.tf.thinkdroid.calc.edit.action.delegation.FormatHelperParameter;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.StyledTextAdapter;

/**
 * This the Currency specific class.
 */
public class FormatCurrency extends FormatNegatable implements OrientationChangeListener {

    public FormatCurrency(CalcEditorActivity activity, int actionID) {
        super(activity, actionID);
    	activity.addOrientationListener(this);
    }

	@Override
	protected void doIt(TFAction.Extras extras) {
	    if (dialog == null) {
	        // This runs before createDialog, so the delegator's currency patterns are set up
	        // before the negative-number samples are filled.
	        initPatterns();
	        dialog = createDialog();
	    }	    
	    dialog.show();
	    refreshDialogUI();
	}    
    
	@Override
    public void onOrientationChanged(int orientation) {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog = null;
			} else {
				int decPlace = getDecimalPlace();
				int symbolIndex = getSymbolIndex();
				// All three selections are captured while the old dialog is still the one the
				// getters search.
				int negNumType = getNegativeNumberType();

				dialog.dismiss();
				dialog = null;

				Dialog newDialog = createDialog();
				newDialog.show();
				dialog = newDialog;

				// Selections are restored only after the new dialog is assigned, because setValues
				// finds the spinners through the dialog field.
				setValues(decPlace, symbolIndex, negNumType);
			}
		}
    }	    

	private void setValues(int decPlace, int symbolIndex, int negNumType) {
		setDecimalPlace(decPlace);
		setSymbolIndex(symbolIndex);
		setNegativeNumberType(negNumType);
	}

	@Override
	protected Dialog createDialog() {
		CalcEditorActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_currency, null);
		builder.setView(view);
		
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity, android.R.layout.simple_spinner_item, getDecimalPlaces());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner decimalPlaces = (Spinner)view.findViewById(getDecimalPlaceId());
		decimalPlaces.setAdapter(adapter);	
		// This listener makes a change of decimal place rebuild the negative-number samples.
		decimalPlaces.setOnItemSelectedListener(this);

		ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, getSymbols());
		Spinner symbol = (Spinner)view.findViewById(getSymbolId());
		symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symbol.setAdapter(symbolAdapter);
		symbol.setOnItemSelectedListener(this);
		
		StyledTextAdapter negativeAdapter = new StyledTextAdapter(activity, android.R.layout.simple_spinner_item);
		// The dialog field is still null at this point, so getFormattedNumberString reads decimal
		// place 0 and symbol index 0 for these first samples. They are rebuilt once a spinner
		// selection fires onItemSelected.
		fillNegativeNumbers(negativeAdapter);
		negativeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinnerNegativeNums = (Spinner)view.findViewById(getNegativeNumberId());
		spinnerNegativeNums.setAdapter(negativeAdapter);		
		
		builder.setTitle(R.string.calc_fmt_currency);
		builder.setPositiveButton(activity.getString(R.string.ok), this);
		builder.setNegativeButton(activity.getString(R.string.cancel), null);
		return builder.create();
	}
	
	@Override
    protected FormatHelperParameter getFormattedNumberString(int negativeNumberIndex) {
        return delegator.getFormattedCurrencyString(negativeNumberIndex, getDecimalPlace(), getSymbolIndex());
    }	

    @Override
    protected void initPatterns() {
        delegator.initPatternsFormatCurrency();
    }

    /**
     * Refreshes the dialog UI.
     */
    @Override
    protected void refreshDialogUI() {
        FormatCurrencyParameter param = delegator.getFormatCurrencyFactor();

        int nDecimalPlace = param.getdecimalPlace();
        int nCurrencySymbolIndex = param.getCurrencySymbolIndex();
        int nCategoryDetailIndex = param.getCategoryDetailIndex();
        if (nDecimalPlace < 0) {
        	nDecimalPlace = 0;
        }
        // Each index from the delegator is clamped to 0, so a negative value selects the first
        // item.
        if (nCurrencySymbolIndex < 0) {
            nCurrencySymbolIndex = 0;
        }
        if (nCategoryDetailIndex < 0) {
            nCategoryDetailIndex = 0;
        }        
        // Setting the decimal and symbol spinners can fire onItemSelected, which refreshes the
        // samples to match the loaded values.
        setValues(nDecimalPlace, nCurrencySymbolIndex, nCategoryDetailIndex);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative-number style index goes first, then the decimal place, then the symbol
        // index.
        delegator.doFormatCurrency(getNegativeNumberType(), getDecimalPlace(), getSymbolIndex());
    }
}
