/*
 * Binds a formula edit box to the calc editor activity as its focus, key and text listener, and
 * mirrors every text change into a second cell editor view. handle attaches the listeners and
 * unhandle removes them, so the two calls must come in pairs: calling handle twice would add the
 * TextWatcher twice. On gaining focus it disables undo and redo, clears copy data and fills the
 * box's autocomplete list from neighbouring text cells in the active column. On losing focus it
 * hides the soft keyboard and refreshes undo and redo. Key handling triggers cell input on DPAD
 * center and tracks long presses of Enter.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

class EditBoxHandler implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

    
    /** The Constant MAX_LINECOUNT. */
    private static final int MAX_LINECOUNT = 1;

    /** The activity. */
    private CalcEditorActivity activity;

    /** The edit box. */
    private AutoCompleteTextView editBox;
    
    /**
     * Receives a copy of the edit box text. afterTextChanged casts it to CellEditTextView, so it
     * must be of that type.
     */
    private AutoCompleteTextView cellEditor;
    
    /** The has focus. */
    private boolean hasFocus;
    
    /**
     * System long-press threshold in milliseconds, read once at construction.
     */
    private final int longPressTimeout;

    /**
     * Event time of the first Enter down with no repeats; long presses are measured from it.
     */
    private long pressedTime;
    
    /**
     * Set once a held Enter passes longPressTimeout, and cleared on that key's up event.
     */
    private boolean longPressed;
    
    EditBoxHandler(CalcEditorActivity activity, AutoCompleteTextView editBox, AutoCompleteTextView cellEditor) {
        this.activity = activity;
        this.editBox = editBox;
        this.cellEditor = cellEditor;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }
    
    /**
     * Creates a handler and attaches it in one step; keep the returned instance for a later
     * unhandle.
     */
    public static EditBoxHandler handle(CalcEditorActivity activity, AutoCompleteTextView editBox, AutoCompleteTextView cellEditor) {
        EditBoxHandler handler = new EditBoxHandler(activity, editBox, cellEditor);
        handler.handle();
        return handler;
    }
    
    public void handle() {
        editBox.setOnFocusChangeListener(this);
        editBox.addTextChangedListener(this);
        editBox.setOnKeyListener(this);
    }
    
    public void unhandle() {
        editBox.setOnFocusChangeListener(null);
        editBox.removeTextChangedListener(this);
        editBox.setOnKeyListener(null);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    public void onFocusChange(View v, boolean hasFocus) {
        // The stored flag decides whether afterTextChanged applies the line cap a second time.
        this.hasFocus = hasFocus;
        if (!hasFocus) {
            activity.hideFunctionToast();
            editBox.setLines(MAX_LINECOUNT);
            InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
            NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());
        } else {
            // Undo and redo are disabled while typing. Large screens keep these actions in the
            // popup manager, other screens in the action bar.
            if (AndroidUtils.isLargeScreen(activity)) {
                activity.getSPopupManager().setEnabled(R.id.calc_act_undo, false);
                activity.getSPopupManager().setEnabled(R.id.calc_act_redo, false);
            } else {
                activity.getActionbarManager().setEnabled(R.id.calc_act_undo, false);
                activity.getActionbarManager().setEnabled(R.id.calc_act_redo, false);
            }
            activity.clearCopyData();
            // With MAX_LINECOUNT at 1, a box showing more than one line is set back to one: for 3
            // lines, min(1, 3) gives 1.
            if (editBox.getLineCount() > MAX_LINECOUNT) {
                int lines = Math.min(MAX_LINECOUNT, editBox.getLineCount());
                editBox.setLines(lines);
            }
            CVSheet sheet = activity.getEditorBookView().getCurrentSheet();
            // Suggestions come from the active cell's own column, with repeated values dropped
            // because addLastValue is true.
            List<String> contents = getCellContentList(sheet.getSelection(), sheet, true);
            
            editBox.setAdapter(new ArrayAdapter<String>(this.activity, android.R.layout.simple_dropdown_item_1line, contents));
            
            activity.getActionbarManager().invalidate();
        }
    }
    /**
     * Collects text-cell values above and then below the active cell in its column, and each walk
     * stops at the first empty cell. Numeric cells are skipped without ending the walk, and when
     * addLastValue is true, values already gathered are skipped. Example: active row 5, with rows
     * 4 "a", 3 numeric, 2 "a" and 1 empty, gives ["a"] from the upward walk, which stops at row 1.
     */
    private static List<String> getCellContentList(Selection2 view, CVSheet sheet, boolean addLastValue) {
        
        List<String> contents = new ArrayList<String>();
        int aRow = view.getActiveRow();
        int aCol = view.getActiveCol();
        String blank;

        for (int row = aRow - 1; row >= 0; row--) {
            blank = sheet.getCellTextData(row, aCol);
            if (0 == blank.length()) {
                break;
            }
            if ((addLastValue ) && contents.contains(blank)) {
                continue;
            }
            if (sheet.isCellNumeric(row, aCol)) {
                continue;
            }
            contents.add(blank);
        }
        
        int end = sheet.getMaxRow();
        // The downward walk runs to sheet.getMaxRow() inclusive unless an empty cell ends it
        // first.
        for (int row = aRow + 1; row <= end; row++) {
            blank = sheet.getCellTextData(row, aCol);
            if (0 == blank.length()) {
                break;
            }
            if ((addLastValue ) && contents.contains(blank)) {
                continue;
            }
            if (sheet.isCellNumeric(row, aCol)) {
                continue;
            }
            contents.add(blank);
        }
        return contents;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    public boolean onKey(View v, int keyCode, KeyEvent e) {
        boolean eventConsumed = false;
        int action = e.getAction();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if ((action == KeyEvent.ACTION_DOWN) && activity.isEditable()) {
                // Only the first down event acts, so holding DPAD center does not input the cell
                // again and again.
                if (e.getRepeatCount() <= 0) {
                    activity.doAction(R.id.calc_act_input_cell_data, null);
                    eventConsumed = true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Skipped while a dropdown suggestion is highlighted, which leaves Enter to the
            // autocomplete list.
            if (editBox.getListSelection() < 0) {
                // Long press state is tracked, but the enter key is never consumed here
                if (action == KeyEvent.ACTION_DOWN) {
                    if (longPressed) {
                        eventConsumed = false;
                    } else if (e.getRepeatCount() < 1) {
                        pressedTime = e.getEventTime();
                    } else {
                        // Later repeats compare the elapsed time with the threshold; for example,
                        // with a 500 ms timeout, a repeat 520 ms after the first down sets
                        // longPressed.
                        long pressingTime = e.getEventTime() - pressedTime;
                        if (pressingTime >= longPressTimeout) {
                            longPressed = true;
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    if (longPressed) {
                        longPressed = false;
                    } else {
                        eventConsumed = false;
                    }
                }
            }
        }

        return eventConsumed;
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        
        // In formula input state, a lone "=" hides the function hint.
        if (activity.isFormulaInputState()) {
            if(s.toString().equals("=")){
                activity.hideFunctionToast();
            }
        } 
        
        int numLine = editBox.getLineCount();
        // Caps both views at one line: a count of 0 stays 0, and any count of 1 or more becomes 1.
        editBox.setLines(numLine < 1 ? numLine : 1);
        cellEditor.setLines(numLine < 1 ? numLine : 1);
        if (hasFocus) {
            
            // While focused, the count is read again after the first setLines and the same cap is
            // applied once more.
            numLine = editBox.getLineCount();
            editBox.setLines(numLine < 1 ? numLine : 1);
            cellEditor.setLines(numLine < 1 ? numLine : 1);
        }
        // Copies the full text into the cell editor, moves its cursor to the end, then has it
        // update its bounds against the activity.
        cellEditor.setText(s.toString());
        cellEditor.setSelection(s.toString().length());
        CellEditTextView tv = (CellEditTextView)cellEditor;
        tv.updateBounds(activity);
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
     *      int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     *      int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
