/*
 * Keeps a cell's text editor and the overlay view drawn over the cell in step, and reacts to text,
 * focus and key events on the editor. Edits in either view are copied into the other, and the
 * isUpdatingText flag stops each copy from echoing back. Text changes turn the formulas command on
 * or off, show or hide the formula helper, and size both views to the editor's line count. Gaining
 * focus fills the editor's drop-down suggestions from nearby cells in the same column; losing
 * focus hides the soft keyboard and refreshes the toolbars. Instances must come from create, which
 * registers the listener on both views.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;

import java.util.ArrayList;
import java.util.List;

/*package*/final class CalcEditTextListener implements TextWatcher, OnFocusChangeListener, OnKeyListener {
	/**
	 * Event time of the first ENTER key-down, used to measure how long ENTER has been held.
	 */
	private long lastKeyTime;
	final private int longPressTimeout;
	/**
	 * Set once ENTER has been held for at least longPressTimeout, and cleared on the matching
	 * key-up.
	 */
	private boolean longPressHandled;
	CalcEditText editText;
	/**
	 * True while afterTextChanged is pushing editor text into cellView, so the cellView watcher
	 * does not copy it back.
	 */
	boolean isUpdatingText;
	private CellEditTextView cellView;
	private CalcEditorActivity activity;
	
	private CalcEditTextListener(CalcEditorActivity activity, CalcEditText et, CellEditTextView cellView) {
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
		this.activity = activity;
		editText = et;
		this.cellView = cellView;
	}
	
	/**
	 * Registers the new listener for focus, text and key events on the editor. It also adds a
	 * watcher that copies cellView edits into the editor and puts the cursor at the end. The
	 * private constructor wires nothing, so instances made any other way receive no events.
	 */
	public static CalcEditTextListener create(final CalcEditorActivity activity, CalcEditText et, CellEditTextView cellView) {
		final CalcEditTextListener l = new CalcEditTextListener(activity, et, cellView);
		l.editText.setOnFocusChangeListener(l);
		l.editText.addTextChangedListener(l);
		l.editText.setOnKeyListener(l);
		l.cellView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Skipped while the change came from afterTextChanged, otherwise each view would
				// keep rewriting the other.
				if (!l.isUpdatingText) {
					l.editText.setContents(s.toString());
					l.editText.setSelection(s.toString().length());
				}
			}
		});
		return l;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Raised for the whole method so that the setContents call on cellView below does not
		// trigger a copy back into the editor.
		isUpdatingText = true;
		//if the editable contents is empty
		if (s.toString().equals("")) {
			activity.clearContextMessage();
			View v = activity.findViewById(R.id.formulas);
			CalcEditorActivity.setViewEnabled(v, false);
		}
		else {
			View v = activity.findViewById(R.id.formulas);
			CalcEditorActivity.setViewEnabled(v, true);
		}
		// When the text is exactly "=" but the formula controller still holds content, its context
		// message is cleared and its cursor is moved to 0.
		if (s.toString().equals("=") && !activity.getInputHelper().getController().isEmptyFormula()) {
			activity.clearContextMessage();
			activity.getInputHelper().getController().setCursor(0);
		}
		if (s.toString().startsWith("=")) { 
			activity.getInputHelper().getController().showFormulaHelper();
		}
		else {
			// Without a leading "=", the helper is hidden only when the key bar preference is off;
			// with the key bar on it is left as it was.
			if (!CalcPreferences.isKeyBarEnabled(activity)) {
				activity.getInputHelper().getController().hideFormulaHelper();
			}
		}
		
		// Match the number of lines to the current line count, at least one
		int maxLines = 1;
		int lineCount = editText.getLineCount();
		if (lineCount > 0) {
			maxLines = lineCount;
		}
		editText.setLines(maxLines);
		cellView.setLines(maxLines);

		// Mirror the text into the overlay with the caret at the end, then reposition the overlay
		// over the active cell.
		cellView.setContents(s.toString());
		cellView.setSelection(s.toString().length());
		cellView.layoutOverCell(activity);
		isUpdatingText = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Only the first key-down (repeat count 0), and only while a cell editor exists, runs
			// setActionEnabled for the commit command; the key is then consumed.
			if (action == KeyEvent.ACTION_DOWN && activity.hasCellEditor()
					&& event.getRepeatCount() <= 0) {
				activity.setActionEnabled(R.id.cmd_commit, null);
				ret = true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_ENTER && editText.getListSelection() < 0) {
			// Handle ENTER in auto-suggest text editor: track long presses, never consume the key
			if (action == KeyEvent.ACTION_DOWN) {
				// On key-down, a repeat count of 0 records the start time, and a later repeat at
				// least longPressTimeout after it marks a long press. For example, with a start at
				// 1000 ms and a 500 ms timeout, a repeat at 1600 ms sets the flag.
				if (!longPressHandled) {
					if (event.getRepeatCount() <= 0) {
						lastKeyTime = event.getEventTime();
					}
					else if (event.getEventTime() - lastKeyTime >= longPressTimeout) {
						longPressHandled = true;
					}
				}
			}
			else if (action == KeyEvent.ACTION_UP) {
				if (longPressHandled) {
					longPressHandled = false;
				}
			}
		}
		// ENTER always returns false here, so the editor still handles it; only DPAD_CENTER can
		// return true.
		return ret;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Cut and copy are disabled only on screens that are not extra-high density.
			if (!DeviceUtils.isXHighDpi(activity)) {
				activity.getActionbarManager().setItemEnabled(R.id.cmd_cut, false);
				activity.getActionbarManager().setItemEnabled(R.id.cmd_cpy, false);
			}
			
			activity.clearCopyState();
			
			// Collapse a multiline editor to a single line
			if (editText.getLineCount() > 1) {
				editText.setLines(Math.min(1, editText.getLineCount()));
			}
			
			CalcSheet sheet = activity.getEditorBookView().getActiveSheet();
			Selection2 sel = sheet.getSelection();
			List<String> strings = new ArrayList<String>();
			// search up
			int activeRow = sel.getActiveRow();
			int activeCol = sel.getActiveCol();
			// Walk upward from the row above the active cell, stopping at the first empty cell or
			// after row 0. For example, with active row 5, rows 4 and 3 filled and row 2 empty,
			// only rows 4 and 3 are read.
			for (int searchRow = activeRow - 1; searchRow >= 0; searchRow--) {
				String s = sheet.getCellString(searchRow, activeCol);
				if (s.length() == 0) {
					break;
				}
				// Duplicate strings and hidden cells are skipped but do not end the walk, so the
				// list holds unique visible values with the nearest cell above first.
				if (!strings.contains(s) && !sheet.isHiddenCell(searchRow, activeCol)) {
					strings.add(s);
				}
			}
			// search down
			int lastRow = sheet.getSheetContext().getLastRow();
			for (int searchRow = activeRow + 1; searchRow <= lastRow; searchRow++) {
				String s = sheet.getCellString(searchRow, activeCol);
				if (s.length() == 0) {
					break;
				}
				if (!strings.contains(s) && !sheet.isHiddenCell(searchRow, activeCol)) {
					strings.add(s);
				}
			}
			
			// Add strings
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_dropdown_item_1line, strings);
			editText.setAdapter(adapter);
			activity.getActionbarManager().refresh();
		}
		else {// focus lost
			// Losing focus resets the editor to one line and hides the soft keyboard for its
			// window.
			activity.clearContextMessage();
			editText.setLines(1);
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			AutoFillHelper.refreshToolbars(activity);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
