/*
 * Sets up an editing screen for a chart's data grid and routes both button clicks and grid events
 * to its actions. onCreate registers eight actions by resource id, then builds a vertical layout
 * of a tool row, an input line and the book view, wiring each button to the action stored under
 * the same id. The book view reports its events back to onPropertyChange. A selection change
 * copies the cell's text into the input line, repaints the sheet and both headers, and recomputes
 * which tools are enabled through updateActionStates. The Back key goes through the apply-and-exit
 * action instead of closing directly.
 */
package com.tf.thinkdroid.calcchart.gridcontrol;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.R;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ApplyAndExitAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ClearInputAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ClearSheetAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.CommitInputAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.DeleteColumnAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.DeleteRowAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.InsertColumnAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.InsertRowAction;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.app.StateUpdater;

import java.beans.PropertyChangeEvent;

/**
 * The chart data grid: edits the cells of a chart's data, handed in and returned under the
 * "gridControl" extra. A tool row runs the grid actions, the input line edits the selected cell.
 */
public class GridControlActivity extends ActionFrameWorkActivity implements ChartPropertyListener {

    public GridControlBookView bookView;
    public GridControlEditText editText;

    private LinearLayout toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The actions must be registered before the addButton calls, because each button's click
        // listener is fetched with getAction under the same id.
        putAction(R.id.action_insert_row, new InsertRowAction(this, 0));
        putAction(R.id.action_insert_column, new InsertColumnAction(this, 0));
        putAction(R.id.action_delete_row, new DeleteRowAction(this, 0));
        putAction(R.id.action_delete_column, new DeleteColumnAction(this, 0));
        putAction(R.id.action_clear_sheet, new ClearSheetAction(this, 0));
        putAction(R.id.action_exit_apply, new ApplyAndExitAction(this, 0));
        putAction(R.id.action_clear_input, new ClearInputAction(this, 0));
        putAction(R.id.action_commit_input, new CommitInputAction(this, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // The tool row and the input line keep LinearLayout's default horizontal orientation, so
        // their buttons sit side by side.
        toolbar = new LinearLayout(this);
        addButton(toolbar, R.id.action_insert_row, R.string.label_insert_row);
        addButton(toolbar, R.id.action_insert_column, R.string.label_insert_column);
        addButton(toolbar, R.id.action_delete_row, R.string.label_delete_row);
        addButton(toolbar, R.id.action_delete_column, R.string.label_delete_column);
        addButton(toolbar, R.id.action_clear_sheet, R.string.TF_IDS_TITLE_CLEAR_SHEET);
        addButton(toolbar, R.id.action_exit_apply, R.string.label_done);
        root.addView(toolbar);

        LinearLayout inputLine = new LinearLayout(this);
        editText = new GridControlEditText(this);
        // The edit field and the two buttons added after it each have width 0 and weight 1, so
        // each takes one third of the input line.
        inputLine.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        addButton(inputLine, R.id.action_clear_input, R.string.label_cancel);
        addButton(inputLine, R.id.action_commit_input, R.string.label_ok);
        root.addView(inputLine);

        bookView = new GridControlBookView(this);
        // The book view is the only child of root with a weight, so its zero height grows to fill
        // whatever the tool row and input line leave.
        root.addView(bookView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // This makes the activity the receiver of the book view's events, which then arrive in
        // onPropertyChange.
        bookView.setEventNotifier(this);
        // With no "gridControl" extra this is null, and the book view keeps its own sheet; the
        // top-left cell is still selected below.
        GridControlSheetInfo sheetInfo = (GridControlSheetInfo) getIntent().getParcelableExtra("gridControl");
        if (sheetInfo != null) {
            bookView.setSheetInfo(sheetInfo);
        }
        bookView.setSelectionIndex(0, 0);
    }

    private void addButton(LinearLayout parent, int actionId, int labelId) {
        Button button = new Button(this);
        // Giving the button the action's id is what lets setItemEnabled find it with findViewById.
        button.setId(actionId);
        button.setText(labelId);
        button.setOnClickListener(getAction(actionId));
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Enables or disables the tool of the action. */
    public void setItemEnabled(int actionId, boolean enabled) {
        // An id with no matching view returns null and is skipped without error.
        View item = findViewById(actionId);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /** Enables the insert tools while rows or columns are free, and clearing while data is there. */
    public void updateActionStates() {
        GridControlSheetView sheetView = bookView.sheetView;
        setItemEnabled(R.id.action_insert_row, !sheetView.isRowsFull());
        setItemEnabled(R.id.action_insert_column, !sheetView.isColumnsFull());
        // This reads the top-left cell, so sheetData is expected to have at least one row and one
        // column whenever it is non-null.
        String first = sheetView.sheetData != null ? sheetView.sheetData[0][0] : null;
        // A 1×1 sheet holding "0" or an empty string disables clearing, while the same sheet
        // holding "5", or any sheet with two rows, enables it.
        setItemEnabled(R.id.action_clear_sheet, sheetView.rowCount > 1 || sheetView.columnCount > 1
                || (first != null && first.length() > 0 && !first.equals("0")));
    }

    /**
     * The grid's events: touches, scrolls and flings of the sheet move the book view; a new
     * selection shows its cell in the input line; a double tap on the selected cell starts typing.
     */
    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if ("selectionAdjusting".equals(name)) {
            GridControlSheetView sheetView = bookView.sheetView;
            int row = sheetView.rowAxis.getSelectedIndex();
            int col = sheetView.columnAxis.getSelectedIndex();
            // When there is no sheet data the input line shows an empty string.
            String text = sheetView.sheetData != null ? sheetView.sheetData[row][col] : null;
            editText.setText(text != null ? text : "");
            // The sheet and both headers are repainted so the selection highlight follows the new
            // row and column.
            sheetView.invalidate();
            bookView.rowHeaderView.invalidate();
            bookView.colHeaderView.invalidate();
            updateActionStates();
        } else if ("doubleTap".equals(name)) {
            editText.requestFocus();
            // Moves the caret to the end of the existing text, so typing appends to the cell's
            // current value.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, and in that case the keyboard is simply not shown.
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } else {
            // Touch, scroll and fling events are left to the book view itself.
            bookView.propertyChange(event);
        }
    }

    /** Back asks whether the edited data goes to the chart. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes depends entirely on the
        // apply-and-exit action.
        getAction(R.id.action_exit_apply).action(null);
    }

    @Override
    public ActionController createActionController() {
        return new ActionbarStateController(mActionbarManager);
    }

    @Override
    public StateUpdater createStateUpdater() {
        // No state updater is supplied, and tool states are instead set directly by
        // updateActionStates.
        return null;
    }
}
