/*
 * Lets the user pick a decimal count and a currency symbol for the accounting format in a dialog,
 * then hands both spinner positions to the delegator when OK is pressed. The dialog is built once
 * and reused, and each doIt shows it and then loads the current values into it. When the screen
 * rotates, a visible dialog is rebuilt and the user's picks are carried over. A hidden dialog is
 * dropped instead, so the next doIt builds a fresh one.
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
import com.tf.thinkdroid.calc.edit.action.delegation.FormatAccountingParameter;
import com.tf.thinkdroid.common.app.TFAction;

/**
 * This the Accounting specific class.
 */
public class FormatAccounting extends FormatAction implements
		DialogInterface.OnClickListener, OrientationChangeListener {

    public FormatAccounting(CalcEditorActivity activity, int actionID) {
        super(activity, actionID);
    	// Registering here lets onOrientationChanged rebuild or drop the dialog whenever the
    	// screen turns.
    	activity.addOrientationListener(this);
    }

	@Override
	protected void doIt(TFAction.Extras extras) {
	    if (dialog == null) {
	        initPatterns();
	        dialog = createDialog();
	    }
	    dialog.show();
	    // The refresh runs after show() because the setters find the spinners through the dialog,
	    // and a lookup that finds no Spinner is skipped silently.
	    refreshDialogUI();
	}
	
	@Override
	protected Dialog createDialog() {
		CalcEditorActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_accounting, null);
		builder.setView(view);
        Spinner decimalPlaces = (Spinner) view.findViewById(R.id.calc_spin_decimal_places);
        // The list holds 0 to 30, so a spinner position equals the number of decimals; for
        // example, position 2 means two decimals.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity, android.R.layout.simple_spinner_item, getDecimalPlaces());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalPlaces.setAdapter(adapter);

        Spinner symbol = (Spinner) view.findViewById(R.id.calc_spin_symbol);
        ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, getSymbols());
        symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        symbol.setAdapter(symbolAdapter);
		initPatterns();
		builder.setTitle(R.string.calc_fmt_accounting);
		builder.setPositiveButton(activity.getString(R.string.ok), this);
		builder.setNegativeButton(activity.getString(R.string.cancel), null);
		return builder.create();
	}
	
	@Override
    public void onOrientationChanged(int orientation) {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog = null;
			} else {
				// Both selections are read before dismiss, while the getters still search the old
				// dialog.
				int decPlace = getDecimalPlace();
				int symbolIndex = getSymbolIndex();

				dialog.dismiss();
				dialog = null;

				Dialog newDialog = createDialog();
				newDialog.show();
				// The dialog field must point at the new instance before the setters run, since
				// they find the spinners through it.
				dialog = newDialog;

				setDecimalPlace(decPlace);
				setSymbolIndex(symbolIndex);
			}
		}
    }

	public void onClick(DialogInterface d, int which) {
		d.dismiss();
		// The symbol index goes first, then the decimal place.
		delegator.doFormatAccounting(getSymbolIndex(), getDecimalPlace());
	}

	@Override
	protected void refreshDialogUI() {
		FormatAccountingParameter param = delegator.getFormatAccountingFactor();

        int nDecimalPlace = param.getDecimalPlace();
        int nCurrencySymbolIndex = param.getCurrencySymbolIndex();
        // A negative value from the delegator is clamped to 0 so the first spinner item is
        // selected.
        if (nDecimalPlace < 0) {
        	nDecimalPlace = 0;
        }
        setDecimalPlace(nDecimalPlace);
        setSymbolIndex(nCurrencySymbolIndex >= 0 ? nCurrencySymbolIndex : 0);
	}

}
