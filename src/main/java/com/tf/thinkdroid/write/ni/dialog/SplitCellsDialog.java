/*
 * Asks the user how many columns and rows to split a table cell into, then hands both counts to a
 * ViewAction. onCreateDialog builds an AlertDialog and calls layout, which inflates the content
 * view and inserts two OneNumberPicker widgets; it then wires the OK and Cancel buttons. The
 * pickers are kept as fields because the OK listener reads their value fields only when the button
 * is pressed, long after layout has run. The action passed to the constructor receives an
 * ActionParams keyed by REQ_COLS and REQ_ROWS.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.spopup.v2.item.OneNumberPicker;

public class SplitCellsDialog extends DialogFragment
{
    /**
     * Keys under which the OK handler stores the chosen counts in ActionParams; the receiving
     * action has to read the same strings.
     */
    public static final String REQ_COLS = "cols";
    public static final String REQ_ROWS = "rows";
    /**
     * Vertical margin in density-independent units around each picker; layout scales it to pixels
     * before use.
     */
    private static final int MARGIN = 10;
    
    OneNumberPicker mColNumPicker;
    OneNumberPicker mRowNumPicker;
    ViewAction mAction;
    
    
    
    /**
     * Leaves mAction unset; only the ViewAction constructor or newInstance supplies the action
     * that the OK button calls.
     */
    public SplitCellsDialog() { }

    public SplitCellsDialog(ViewAction act) {
    	mAction = act;
    }
    
    private void layout(Builder builder) {
    	LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.spread_formatcells, null);
		
		// Divides the toolkit value by 160 to get a scale factor: if it returns 320, the factor is
		// 2 and the 10-unit MARGIN becomes 20 pixels.
		final float dpi = AwtToolkit.currentValue() / 160;
        int margin = (int) (MARGIN * dpi);

        //columns
        mColNumPicker = makeNumberPicker(getActivity());
        mColNumPicker.setOnIncreaseButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step handlers only add or subtract one, so any clamping of the value is left
				// to OneNumberPicker.setValue.
				mColNumPicker.setValue(mColNumPicker.value + 1);
			}
		});
        mColNumPicker.setOnDecreaseButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mColNumPicker.setValue(mColNumPicker.value - 1);
			}
		});
        // The default split is 2 columns by 1 row.
        mColNumPicker.setValue(2);
        // The column picker goes into the layout's destination_container and the row picker into
        // px_container, each with the same top and bottom margin.
        LinearLayout reduceContainer = (LinearLayout) v.findViewById(R.id.destination_container);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        reduceContainer.addView(mColNumPicker, params);
        
        //rows
        mRowNumPicker = makeNumberPicker(getActivity());
        mRowNumPicker.setOnIncreaseButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRowNumPicker.setValue(mRowNumPicker.value + 1);
			}
		});
        mRowNumPicker.setOnDecreaseButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRowNumPicker.setValue(mRowNumPicker.value - 1);
			}
		});
        mRowNumPicker.setValue(1);
        // Reuses the container and params variables for the row picker's slot.
        reduceContainer = (LinearLayout) v.findViewById(R.id.px_container);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        reduceContainer.addView(mRowNumPicker, params);
        
        builder.setView(v);
    }
    
    private OneNumberPicker makeNumberPicker(Context cxt) {
    	// Both pickers are built here with the arguments 0 and 10 and share the same edit-text
    	// background.
    	OneNumberPicker picker = new OneNumberPicker(cxt, 0, 10);
    	picker.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_bg));
    	
    	return picker;
    }
    
    public static SplitCellsDialog newInstance(ViewAction act) {
        return new SplitCellsDialog(act);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new AlertDialog.Builder(getActivity());
        
        // layout has to run before the dialog is created, because it creates the pickers that the
        // OK listener dereferences.
        layout(builder);
        
        return builder
                .setTitle(R.string.SPLITSHEETCELLDLGTITLE)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActionParams params = new ActionParams();
                        // Reads the pickers' value fields directly at click time, so the counts
                        // sent are whatever the step buttons last set.
                        params.put(REQ_COLS, mColNumPicker.value);
                        params.put(REQ_ROWS, mRowNumPicker.value);
                        
                        mAction.action(params);
                    }
                })
                .create();
    }
}
