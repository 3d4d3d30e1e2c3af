/*
 * Shows a decimal-place dialog and, on OK, applies a scientific format with the chosen number of
 * places through the delegator. refreshDialogUI loads the delegator's current scientific index
 * into the spinner, with negatives clamped to zero.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatScientific extends FormatAction implements
        android.content.DialogInterface.OnClickListener {

    public FormatScientific(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected Dialog createDialog() {
        final TFActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The percentage layout is reused; only its decimal-place spinner is wired up here.
        View v = activity.getLayoutInflater().inflate(R.layout.calc_edt_fmt_percentage, null);
        builder.setView(v);

        Spinner spinner = (Spinner) v.findViewById(R.id.calc_spin_decimal_places);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity, android.R.layout.simple_spinner_item, getDecimalPlaces());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        builder.setTitle(R.string.calc_fmt_scientific);
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);

        return builder.create();
    }

    /**
     * Only OK reaches this method, because Cancel has no listener. The dialog is dismissed first,
     * then the spinner is read and the format applied.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        delegator.doFormatScientific(getDecimalPlace());
    }

	@Override
	protected void refreshDialogUI() {
        int nDecimalPlace = this.delegator.getFormatScientificIndex();

        // Negative results such as -1 are shown as 0.
        nDecimalPlace = ((nDecimalPlace < 0) ? 0 : nDecimalPlace);
        setDecimalPlace(nDecimalPlace);
	}
}
