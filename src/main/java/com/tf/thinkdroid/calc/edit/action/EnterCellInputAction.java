/*
 * Commits the cell editor's text to the active cell and then moves the active cell. A long click
 * either shows a dialog for the input type (normal, array or multi-cell) or runs the action
 * straight away with type 0. The dialog's onClick turns the chosen item into an "inputType"
 * parameter and calls action, which reaches doIt. doIt tidies up formula text and applies it
 * through the book view, recording an undo edit. It then handles formula, circular-reference and
 * pivot errors, moves the active cell, and fires property changes. findUnoccupiedPosition moves
 * the active cell down through a multi-cell selection, skipping merged cells.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcInputMethodState;
import com.tf.thinkdroid.calc.edit.CellRef;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * A cell input action class.
 */
public final class EnterCellInputAction extends EditorControlPanel implements DialogInterface.OnClickListener, View.OnLongClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The dialog item index becomes the input type, in the order of the items built in
        // onLongClick: 1 is array, 2 is multi-cell, and any other index stays 0 (normal).
        dialog.dismiss();
        byte inputType = 0;
        switch (which) {
            case 1: inputType = 1; break;
            case 2: inputType = 2; break;
        }

        ActionParams p = new ActionParams();
        p.put("inputType", Byte.valueOf(inputType));
        action(p);
    }

    @Override
    protected void doIt(ActionParams p) {

        CalcEditorActivity editor = getEditor();
        // Does nothing unless a cell editor exists and formula editing is active.
        if (editor.getCellEditor() == null || !editor.isFormulaEditing()) {
            return;
        }

        final EditText t = editor.getCellEditor();
        EditorBookView bkv = editor.getEditorBookView();

        String oldFormula;
        // The edited cell's reference is captured before anything changes, so the delayed scroll
        // at the end can return to it even after the selection moves.
        final CellRef ref = bkv.formulaCellState;
        CalcSheet sheet = bkv.getSheet();
        // The active cell's current content, read before the new value is applied; used only for
        // resetFormulaContent.
        oldFormula = sheet.getCellValue(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol()).getString(sheet.getWorkbook());

        String input = t.getText().toString();
        String value = input;

        // Only text that starts with '=' and contains " (" is rewritten; any other input passes
        // through unchanged.
        if (value != null && value.length() != 0 && value.charAt(0) == '=') {
            int equalsIndex = value.indexOf(" (");
            // if found, remove the spaces between a name and its opening parenthesis
            if (equalsIndex != -1) {
                StringBuffer buffer = new StringBuffer(value);
                char ch;

                // Skips text inside single-quoted names and double-quoted strings, so spaces there
                // are kept. A run of spaces before '(' is removed only when the character before
                // it is a letter or digit. Example "=SUM  (A1)": at i=5 the next character is '('
                // and s walks back to 3 ('M'), so delete(4,6) gives "=SUM(A1)". In "=(1+2) * (3)"
                // the space follows '*' and is kept.
                for (int i = 1; i < buffer.length() - 1; i++) {
                    ch = buffer.charAt(i);

                    if (ch == '\'') {
                        ch = buffer.charAt(++i);
                        while (i < buffer.length() - 1 && ch != '\'')
                            ch = buffer.charAt(++i);
                    }

                    if (ch == '"') {
                        ch = buffer.charAt(++i);
                        while (i < buffer.length() - 1 && ch != '"')
                            ch = buffer.charAt(++i);
                    }

                    if (ch == ' ' && buffer.charAt(i + 1) == '(') {
                        int s = i-1;
                        // s stops above index 0, so the leading '=' is never treated as a name
                        // character.
                        while (s > 0 && buffer.charAt(s) == ' ')
                            s--;
                        if (s > 0) {
                            ch = buffer.charAt(s);
                            if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
                                buffer.delete(s + 1, i + 1);
                            }
                        }
                    }
                }

                value = buffer.toString();
            }
        }
        // True only when both the new text and the cell's old content are empty; it later picks
        // redo over undo.
        boolean resetFormulaContent = value.equals("") && value.equals(oldFormula);
        // The editor field is rewritten only when the loop above changed the text.
        if (value != null && !value.equals(input)) {
            t.setText(value);
        }

        boolean resetCellContent = false;
        CalcInputMethodState state = editor.getInputHelper().getInputState();
        // Only while the input method is idle. A lone '$' or '%', or the pairs "$-" and "-%", set
        // value to null, so nothing is applied and only the selection handling below runs. Longer
        // text starting with '$' sets resetCellContent, which applies a default style after a
        // successful apply.
        if (state.isIdle() && value.length() > 0) {
            char ch = value.charAt(0);
            int length = value.length();
            if (length < 3) {
                if (length < 2) {
                    if (ch == '$' || ch == '%') {
                        value = null;
                    }
                } else {
                    char ch2 = value.charAt(1);
                    if (ch == '$' && ch2 == '-' || ch == '-' && ch2 == '%') {
                        value = null;
                    }
                }
            } else if (ch == '$') {
                resetCellContent = true;
                value.subSequence(1, value.length());
            }
        }

        // a lone '=' cancels the input
        if (state.isEditing() && value.trim().length() == 1 && value.trim().charAt(0) == '=' ) {
            value = "";
        }

        Boolean keepFocus = null;
        boolean isEditing = state.isEditing();
        Byte inputType = null;
        Integer commitMethod = null;

        // Every parameter is optional. A missing key leaves null, which means no focus keeping,
        // type 0 and no selection move.
        if (p != null) {
            inputType = (Byte) p.get("inputType");
            keepFocus = (Boolean) p.get("keepFocus");
            commitMethod = (Integer) p.get("commitMethod");
        }

        editor.setKeepFocus(keepFocus != null ? keepFocus.booleanValue() : false);
        Selection2 sel = null;
        if (value != null) {
            if (inputType == null) {
                inputType = (byte) 0;
            }

            // Type 1 applies the text as an array formula and type 2 as a multi-cell entry,
            // matching the dialog order.
            boolean isArray = inputType == 1;
            boolean isMultiCell = inputType == 2;

            EditorBookView editorView = editor.getEditorBookView();
            sel = sheet.getSelection();
            // The undo edit takes the before-state here and the after-state only once applyFormula
            // succeeds. Only then is it added to the view's history, which is cleared first.
            CellInputChangeEdit undoEdit = new CellInputChangeEdit(editor, sheet, sel.getActiveRow(),
                    sel.getActiveCol(), sel, isArray, isMultiCell);
            undoEdit.captureState();

            editorView.clearUndoHistory();

            sel = null;
            try {
                boolean force = false;
                // The first attempt is not forced. It returns the selection that results, which
                // decides how the active cell moves below.
                sel = bkv.applyFormula(ref.sheetIndex, value, isArray, isMultiCell, force);
                undoEdit.captureFinalState();
                editorView.addEdit(undoEdit);

                if (resetCellContent) {
                    BorderApplier borderApplier = new BorderApplier(sheet);
                    // The override value depends only on whether the committed text contains a
                    // '.'.
                    if (value.indexOf(".") >= 0) {
                        borderApplier.setValueOverride((short) 44);
                    } else {
                        borderApplier.setValueOverride((short) 42);
                    }
                    borderApplier.applyDefaultStyle();
                    firePropertyChange(sheet, "cellFormat", null, null);
                }
            } catch (FormulaException ex) {
                // The exception message is compared with the array-protection resource text to
                // choose between the array message and the generic error. The method then redoes
                // and returns, skipping the selection move and the refresh.
                String msg = CalcResourceUtil.getResourceString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
                editor.showContextMessage(editor.getString(msg != null && msg.equals(ex.getMessage()) ? R.string.calc_array_information_cannot_modify
                        : R.string.calc_app_information_something_wrong));

                editorView.redo();

                CalcEditorActivity.logError(3, "formula exception", ex);
                return;
            } catch (CircularRefException cre) {
                // After telling the user, the same input is retried with force set to true. A
                // failure on the retry is only logged, and the flow continues with sel possibly
                // still null.
                editor.showContextMessage(editor.getString(R.string.calc_tf_touch_app_down));
                CalcEditorActivity.logError(3, "circular reference", cre);

                // the input is forced even on a circular reference
                try {
                    sel = bkv.applyFormula(ref.sheetIndex, value, isArray, isMultiCell, true);
                    undoEdit.captureFinalState();
                    editorView.addEdit(undoEdit);
                } catch (Throwable th) {
                    CalcEditorActivity.logError(3, "exception on force input", th);
                }
            } catch (PivotException ex) {
                // Only logged. sel stays null, so the fallback below copies the sheet's selection.
                TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
            }

            // Runs whenever a value was applied, including after a caught error that did not
            // return.
            if (resetFormulaContent) {
                editorView.redo();
            } else {
                editorView.undo();
            }

        }

        // Reached with a null sel when the value was suppressed or the apply failed. A copy of the
        // sheet's own selection is used so the code below does not change it directly.
        if (sel == null) {
            sel = new Selection2();
            sheet.getSelection().copyTo(sel);
        }

        // For a single cell or exactly one merged range, MoveSelectionAction moves the cell. A
        // commitMethod of 1 picks code 21 or 22 from the sheet's right-to-left flag. Any other
        // value uses 20, and null leaves the selection where it is.
        if (sel.isSingleCellSelected() || sheet.mergedCells.indexOf(sel.getRange(0)) >= 0) {

            MoveSelectionAction action = (MoveSelectionAction) getEditor().getAction(R.id.calc_act_move_selection);

            if (commitMethod != null) {
                if (commitMethod.intValue() == 1) {
                    if (sheet.isRightToLeft()) {
                        action.moveSelection(21);
                    } else {
                        action.moveSelection(22);
                    }
                } else {
                    action.moveSelection(20);
                }
            }
            Selection2 result = sel;
            firePropertyChange(sheet, "selction", null, result);
        } else {
            // For a multi-cell selection, the active cell steps down inside the active range. Past
            // a column's bottom it wraps to the top of the next column, and past the last column
            // back to startCol. Example: range rows 1–2, columns 1–2, active (2,1). Row 3 is
            // outside, so -1; col becomes 2 and the search starts above startRow, giving (1,2).
            CellRange ar = sel.getActiveRange();
            CellRange[] cellRanges = sheet.mergedCells.findOverlapping(ar);
            int row = sel.getActiveRow();
            int col = sel.getActiveCol();
            row = findUnoccupiedPosition(cellRanges, ar, row, col);
            while (row < 0) {
                row = ar.startRow;
                ++col;
                if (!ar.containsCell(row, col)) {
                    col = ar.startCol;
                    continue;
                }
                row = findUnoccupiedPosition(cellRanges, ar, --row, col);
            }
            sel.moveActiveCell(row, col);

            bkv.revealCell(row, col, true);
            sheet.refreshRange(sel.getActiveRange().startRow, sel.getActiveRange().endRow);
        }

        refreshEditor();
        // isEditing was read before the apply, so it reflects the state when the commit began.
        if (isEditing) {
            final EditorBookView bookView = bkv;
            // If the active row changed during editing, focus is dropped and the edited cell is
            // brought back into view, if it left it, also after 300 ms, once layout has settled.
            if (sheet.getSelection().getActiveRow() != ref.row) {
                editor.setKeepFocus(false);
                firePropertyChange(sheet, "cellContent", null, sel);
                bkv.scrollToCell(ref.row, sheet.getSelection().getActiveCol(), false);
                firePropertyChange(bookView.getBook2(), "sheetListModified", null, null);
                bkv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookView.scrollToCell(ref.row, ref.column, false);
                    }
                }, 300);
            } else {
                firePropertyChange(sheet, "cellContent", null, sel);
            }
        } else {
            firePropertyChange(sheet, "cellContent", null, sel);
        }

        // Formula selection mode is always switched off after a commit, whichever branch ran
        // above.
        if (editor.getEditorBookView().formulaSelectionMode) {
            editor.getEditorBookView().setFormulaSelectionMode(false);
        }

        editor.getPresenter().updateActionBarState();
    }

    /**
     * Steps one row down and returns -1 when that cell is outside ar. If the cell lies inside a
     * merged range that starts above or to the left of it, the search jumps to that range's endRow
     * and recurses. Example: merge rows 3–5 in the column, called with row 3: row 4 is covered, so
     * the search jumps to 5 and returns 6. Called with row 2, it returns 3, the merge's top cell.
     */
    private int findUnoccupiedPosition(CellRange[] cellRanges, CellRange ar, int row, int col) {
        ++row;
        if (!ar.containsCell(row, col)) {
            row = -1;
            return row;
        }
        if (cellRanges != null) {
            CellRange rangeAt = null;
            for (int i = 0; i < cellRanges.length; ++i) {
                if (!cellRanges[i].containsRect(row, col, row, col)) continue;
                rangeAt = cellRanges[i];
                break;
            }
            if (rangeAt != null && (rangeAt.startRow < row || rangeAt.startCol < col)) {
                row = rangeAt.endRow;
                row = this.findUnoccupiedPosition(cellRanges, ar, row, col);
            }
        }
        return row;
    }

    /**
     * Constructor
     */
    public EnterCellInputAction(TFActivity parent, int actionID) {

        // actionID is ignored; the superclass always receives this fixed id.
        super(parent, 2131493498);
    }

    @Override
    public boolean onLongClick(View view) {

        CalcEditorActivity editor = getEditor();
        CalcSheet sheet = (CalcSheet) editor.getDocument().getActiveSheet();
        // Whole rows, whole columns, or whatever CalcUtils.hasActiveSelection reports, skip the
        // type dialog.
        boolean isFullSelection = sheet.getSelection().getActiveRange().coversAllRows(sheet)
                || sheet.getSelection().getActiveRange().coversAllColumns(sheet)
                || CalcUtils.hasActiveSelection(sheet);

        if (!isFullSelection) {
            DeviceUtils.showToastAbove(view.getContext(), view, view.getContentDescription());
            Resources res = editor.getResources();
            String[] items = new String[] {
                    res.getString(R.string.calc_enter_cell_input_type_normal),
                    res.getString(R.string.calc_enter_cell_input_type_array),
                    res.getString(R.string.calc_enter_cell_input_type_multi_cell) };
            AlertDialog.Builder builder = new AlertDialog.Builder(getEditor());
            builder.setTitle(R.string.calc_enter_cell_input_menu_enter_current_cell);
            // This object is the listener, so the user's choice comes back through onClick.
            builder.setItems(items, this);
            builder.create().show();
        } else {
            DeviceUtils.showToastAbove(view.getContext(), view, view.getContentDescription());
            ActionParams p = new ActionParams();
            p.put("inputType", Byte.valueOf((byte) 0));
            action(p);
        }
        // Always consumes the long click, so no normal click follows.
        return true;
    }
}
