/*
 * Base for format dialogs that include a negative-number spinner whose rows are sample numbers.
 * Subclasses supply each sample through getFormattedNumberString. fillNegativeNumbers builds one
 * row per delegator pattern and colours a row when its sample carries a colour. The class also
 * listens for item selection, so any spinner it is attached to triggers refreshNegativeNumbers,
 * which refills the rows and keeps the chosen position.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.action.delegation.FormatHelperParameter;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.StyledTextAdapter;

/**
 * This the Number specific class.
 */
public abstract class FormatNegatable extends FormatAction implements
        DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener {

    public FormatNegatable(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * Fills the negative number list.
     */
    protected void fillNegativeNumbers(
            com.tf.thinkdroid.common.util.StyledTextAdapter adapter) {
        adapter.clear();

        // There is one row per pattern index, so row i matches the index later sent as the
        // negative-number type.
        int patternCount = delegator.getPatternLength();
        for (int i = 0; i < patternCount; i++) {
            FormatHelperParameter param = getFormattedNumberString(i);
            CharSequence text = param.getText();
            int color = param.getColor();
            // A colour of 0 means the sample is shown unstyled; otherwise the whole text gets that
            // foreground colour.
            if (color != 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ssb;
            }
            adapter.add(text);
        }
    }

    /**
     * Refresh(update) negative number list of number formatter.
     */
    protected void refreshNegativeNumbers() {
        // The dialog must already exist. The current position is saved so it can be applied again
        // after the adapter is cleared and refilled.
        Spinner spinnerNegativeNums = (Spinner)dialog.findViewById(getNegativeNumberId());
        int nSelectedIndex = spinnerNegativeNums.getSelectedItemPosition();

        SpinnerAdapter oAdapter = spinnerNegativeNums.getAdapter();
        // Only a StyledTextAdapter can be refilled by fillNegativeNumbers; any other adapter is
        // left as it is.
        if (oAdapter instanceof StyledTextAdapter) {
            StyledTextAdapter adapter = (StyledTextAdapter)oAdapter;
            fillNegativeNumbers(adapter);

            spinnerNegativeNums.setSelection(nSelectedIndex);
        }
    }

    protected final int getNegativeNumberType() {
        return getSpinnerSelection(getNegativeNumberId());
    }

    protected final void setNegativeNumberType(int index) {
        setSpinnerSeletion(getNegativeNumberId(), index);
    }

    protected final int getNegativeNumberId() {
        return R.id.calc_spin_negative_nums;
    }

    protected abstract FormatHelperParameter getFormattedNumberString(int negativeNumberIndex);

    /**
     * This fires for whichever spinners register this listener, such as the decimal-place and
     * symbol spinners in the currency dialog, and rebuilds the samples for the new choice.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshNegativeNumbers();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
