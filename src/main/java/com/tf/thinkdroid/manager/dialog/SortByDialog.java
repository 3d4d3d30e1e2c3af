/*
 * Shows the sort options from the manager_sortby array as a single-choice list inside an OK/Cancel
 * dialog. The caller checks a row with setSeletedPosition and can hide or show the third option
 * with enableSortBySize. After the dialog closes, the caller reads getResult (0 for OK, 1 for
 * cancel) and getSortBy, the checked row position. The checked position is saved and restored with
 * the instance state, and any stop without a button press counts as cancel.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordedor.pansy3d.R;

public class SortByDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private int RESULT = 1;
	private ListView choice;
	private ArrayAdapter<String> adapter;
	private boolean normalExit = false;

	private static final String STATE_SORTBY_POSITION = "state_sortby_position";

	private String[] items;

	public SortByDialog(Context context) {
		super(context);

		setTitle(R.string.sort_title);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.ok),
		        this);
	    setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel),
	            this);
		
		choice = new ListView(context);
		choice.setCacheColorHint(Color.TRANSPARENT);
		// Each row inflates simple_list_item_single_choice and places the string in the view with
		// id text1.
		adapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_single_choice, R.id.text1);
		choice.setAdapter(adapter);
		choice.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The listener does nothing extra; CHOICE_MODE_SINGLE already moves the check mark on a
		// click.
		choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});
		setView(choice);
		setInverseBackgroundForced(true);
		// Every array entry is added. enableSortBySize relies on index 2 existing, so the array
		// needs at least three entries.
		items = context.getResources().getStringArray(R.array.manager_sortby);
		for(int i = 0; i < items.length; i++){
			adapter.add(items[i]);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int position = savedInstanceState.getInt(STATE_SORTBY_POSITION);
		// The list is cleared first so that only the restored row ends up checked.
		choice.clearChoices();
		choice.setItemChecked(position, true);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		// getCheckedItemPosition gives ListView.INVALID_POSITION when no row is checked, and that
		// value is saved as is.
		bundle.putInt(STATE_SORTBY_POSITION, choice.getCheckedItemPosition());
		return bundle;
	}

	public void setSeletedPosition(int position){
		choice.clearChoices();
		choice.setItemChecked(position, true);
	}
	
	/**
	 * Only the third option is toggled, and only when the count is exactly 2 or 3. For example,
	 * with 3 rows, enable(false) removes items[2]; a second enable(false) does nothing;
	 * enable(true) appends it back at the end.
	 */
	public void enableSortBySize(boolean enable) {
		if (enable && adapter.getCount() == 2) {
			adapter.add(items[2]);
		} else if (!enable && adapter.getCount() == 3) {
			adapter.remove(items[2]);
		}
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before the switch so onStop keeps the RESULT chosen here.
        normalExit = true;
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
            RESULT = 0; // OK
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            RESULT = 1; // CANCEL
            break;
        }
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    normalExit = false;
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // A stop without a button click, such as a cancel, resets the result to cancel even if OK
        // was pressed during an earlier show.
        if(!normalExit){
            RESULT = 1;
        }
    }

	public int getResult() {
		return RESULT;
	}

	/**
	 * Returns the adapter position. Because enableSortBySize only adds or removes the last row,
	 * each position equals its index in items.
	 */
	public int getSortBy() {
		return choice.getCheckedItemPosition();
	}
}
