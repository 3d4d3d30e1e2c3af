/*
 * Shows a single-choice list of sort labels from FileSortHelper, with the "selected_position"
 * argument pre-checked (0 when absent). The tapped index is reported to sortByListener and the
 * dialog is then dismissed. Because the fragment is retained, the public listener field survives a
 * configuration change.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.FileSortHelper;

public class SortByDialogFragment extends TFDialogFragment {
    /**
     * Must be assigned before an item can be tapped, since the item handler calls it directly.
     */
    public SortByListener sortByListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        int selectedPosition = 0;
        
        if (arg != null) {
            selectedPosition = arg.getInt("selected_position", 0);
        }
        
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setTitle(R.string.cc_sort_by);
        builder.setNegativeButton(R.string.cc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        // Set sort type list
        String[] labels = FileSortHelper.loadSortLabels(activity);
        builder.setSingleChoiceItems(labels, selectedPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save sort type
                sortByListener.onChangeSort(which);
                dismiss();
            }
        });

        return builder.create();
    }

}
