package com.tf.thinkdroid.calc.edit.action;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Arrays;
import java.util.List;

/**
 * This the Number specific class.
 */
public abstract class FormatAction extends CalcEditorAction {

	/**
	 * Shared by subclasses; null until the first doIt, and reset to null on orientation changes.
	 */
	protected Dialog dialog;

    /**
     * Static, so the symbol list from the first delegator is reused by every instance afterwards.
     */
    private static List<String> symbols;

    private static List<Integer> decimalPlaces;

    protected abstract Dialog createDialog();

	public FormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	protected void initPatterns() {};

	/**
	 * Does the action.
	 * 
	 * @param extras
	 */
	@Override
	protected void doIt(TFAction.Extras extras) {
	    if (dialog == null) {
	        initPatterns();
	        dialog = createDialog();
	    }
	    dialog.show();
	    refreshDialogUI();
	};

	/**
	 * Refreshes the dialog UI.
	 */
	protected abstract void refreshDialogUI();

	/**
	 * Refreshes the dialog UI with current string.
	 * 
	 * @param strRawFormat
	 *            current string.
	 */
	protected void refreshDialogUI(String strRawFormat) {
	};

	/**
	 * Returns decimal place spinner id.
	 * 
	 * @return id
	 */
	public final int getDecimalPlaceId() {
		return R.id.calc_spin_decimal_places;
	}

	/**
	 * Returns symbol spinner id.
	 * 
	 * @return id
	 */
	public final int getSymbolId() {
		return R.id.calc_spin_symbol;
	}

	/**
	 * Returns seleted item position of spinner.
	 * 
	 * @param spinnerId
	 * @return selected index
	 */
	protected final int getSpinnerSelection(int spinnerId) {
	    int nSelection = 0;
	    if (dialog != null) {
	        View view = dialog.findViewById(spinnerId);
	        if (view instanceof Spinner) {
	            Spinner spinner = (Spinner) view;
	            nSelection = spinner.getSelectedItemPosition();
	    	}
    	}
    	// A missing dialog, a missing spinner or no selection (-1) all read as 0.
    	return nSelection >= 0 ? nSelection : 0;
    }

    /**
     * Sets an item of spinner as selected item.
     * 
     * @param spinnerId
     * @param index
     */
    protected final void setSpinnerSeletion(int spinnerId, int index) {
    	// Does nothing while there is no dialog or no matching spinner.
    	if (dialog != null) {
	    	View view = dialog.findViewById(spinnerId);
	        if (view instanceof Spinner) {
	            Spinner spinner = (Spinner) view;
	            spinner.setSelection(index);
	        }
    	}
    }

	/**
	 * Returns seleted item position of decimal place spinner.
	 * 
	 * @return selected index.
	 */
	public final int getDecimalPlace() {
		return getSpinnerSelection(getDecimalPlaceId());
	}

	/**
	 * Sets an item of decimal place spinner as selected item.
	 * 
	 * @param index
	 */
	public final void setDecimalPlace(int index) {
		setSpinnerSeletion(getDecimalPlaceId(), index);
	}

	/**
	 * Returns seleted item position of symbol spinner.
	 * 
	 * @return selected index
	 */
	public final int getSymbolIndex() {
		return getSpinnerSelection(getSymbolId());
	}

	/**
	 * Sets an item of symbol spinner as selected item.
	 * 
	 * @param index
	 */
	public final void setSymbolIndex(int index) {
		setSpinnerSeletion(getSymbolId(), index);
	}

    /**
     * Built lazily once: the values 0 through 30, so a spinner position equals the number of
     * decimal places, e.g. position 2 means 2 places.
     */
    protected final List<Integer> getDecimalPlaces() {
        if (decimalPlaces == null) {
            Integer[] nums = new Integer[31];
            for(int i = 0; i <= 30; i++) {
                nums[i] = i;
            }
            decimalPlaces = Arrays.asList(nums);
        }
        return decimalPlaces;
    }

	protected final List<String> getSymbols() {
		if (symbols == null) {
			symbols = Arrays.asList(delegator.getSymbols());
		}
		return symbols;
	}
}
