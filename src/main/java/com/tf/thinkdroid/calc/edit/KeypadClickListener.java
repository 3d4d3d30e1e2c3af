/*
 * Handles clicks on an on-screen calc keypad for the editor activity. Before any button is
 * handled, pending input is committed if the book view is in formula-selection mode. Two commit
 * buttons pass commit method 1 or 2 either to commitEdit, which runs the commit action and reloads
 * the editors for the newly selected cell, or to commitSelection, which only moves the selection.
 * A delete button trims the cell edit text or runs another action, and every other handled button
 * inserts one fixed symbol or digit at the cursor of cellEditText.
 */
package com.tf.thinkdroid.calc.edit;

import android.text.Editable;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.action.EnterCellInputAction;
import com.tf.thinkdroid.calc.edit.action.MoveSelectionAction;
import com.tf.thinkdroid.common.app.ActionParams;

final class KeypadClickListener implements View.OnClickListener {

    private final CalcEditorActivity activity;

    KeypadClickListener(CalcEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Used while formula editing: commits the input through the action looked up by resource ID,
     * then, if the active cell moved, loads the new cell's content into the formula bar and cell
     * editors.
     */
    private void commitEdit(int i) {
        // Two entries: keepFocus and the commit method (1 or 2, as passed from onClick).
        ActionParams actionparams = new ActionParams(2);
        actionparams.put("keepFocus", Boolean.TRUE);
        actionparams.put("commitMethod", Integer.valueOf(i));
        // Set before the commit action and cleared after the new cell text is loaded (or after the
        // commit if the selection did not move), so text changes made in between are treated as
        // restoring, not as user input.
        activity.restoring = true;
        CVSheet cvsheet = activity.getDocument().getActiveSheet();
        // The copy taken before the commit lets the equals check below tell whether the commit
        // moved the active cell; if it did not, only the restoring flag is reset.
        Selection2 oldSelection = cvsheet.getSelection().duplicate();
        activity.getAction(2131493498).action(actionparams);
        Selection2 selection = cvsheet.getSelection();
        if (!selection.equals(oldSelection)) {
            int j = selection.getActiveRow();
            int k = selection.getActiveCol();
            CellValue2 cellvalue2 = cvsheet.getCellValue(j, k);
            CalcInputMethodState inputmethodstate = activity.formulaBarHelper;
            // The formula bar gets the text chosen by formulaInputMode for the new cell, while
            // cellEditText gets the cell value's string for the document.
            String s = activity.getInputHelper().formulaInputMode(cellvalue2);
            inputmethodstate.setText(s);
            activity.cellEditText.setText(cellvalue2.getString(activity.getDocument()));
            activity.restoring = false;
            // Puts the caret after the last character of the loaded text.
            activity.cellEditText.setSelection(activity.cellEditText.length());
            // The floating cell editor is hidden and the formula bar cleared before the protection
            // check, so an early return below leaves them in that state.
            activity.getCellEditor().setVisibility(View.INVISIBLE);
            activity.formulaBarHelper.setText(null);
            DocumentFlags documentflags = cvsheet.protection;
            // With protection flags set, editing ends when flag 16384 is absent, or when flag 1024
            // is present and the target cell's format is locked. Both returns skip the last line,
            // but restoring was already cleared above.
            if (documentflags != null && documentflags.isSet()) {
                if (!documentflags.hasFlag(16384)) {
                    activity.finishFormulaEdit();
                    return;
                }
                if (documentflags.hasFlag(1024)
                        && cvsheet.getCellFormat(j, k).isLocked()) {
                    activity.finishFormulaEdit();
                    return;
                }
            }
            // Editing may continue: the loaded text is copied into the floating cell editor with
            // the caret at the end, and it is shown and repositioned.
            Editable editable1 = activity.cellEditText.getText();
            activity.getCellEditor().setText(editable1);
            activity.getCellEditor().setSelection(activity.getCellEditor().length());
            activity.getCellEditor().setVisibility(View.VISIBLE);
            activity.cellUpdateBounds();
        }
        activity.restoring = false;
    }

    /**
     * Used when not formula editing: nothing is committed, only the selection moves, and a
     * property change is fired for it.
     */
    private void commitSelection(int i) {
        ActionParams actionparams = new ActionParams(2);
        actionparams.put("keepFocus", Boolean.TRUE);
        actionparams.put("commitMethod", Integer.valueOf(i));
        EnterCellInputAction entercellinputaction = (EnterCellInputAction) activity
                .getAction(2131493498);
        CalcEditorActivity editor = entercellinputaction.getEditor();
        // Reads back the value just stored, so integer always equals i and is never null.
        Integer integer = (Integer) actionparams.get("commitMethod");
        CVSheet cvsheet = editor.getDocument().getActiveSheet();
        Selection2 selection = cvsheet.getSelection();
        // The selection moves only when a single cell is selected or the first range has a
        // non-negative column index in columnFormats; otherwise nothing happens and no event
        // fires.
        if (selection.isSingleCellSelected()
                || cvsheet.columnFormats.getColumnIndex(selection.getRange(0)) >= 0) {
            MoveSelectionAction moveselectionaction = (MoveSelectionAction) entercellinputaction.getEditor()
                    .getAction(2131493447);
            if (integer != null) {
                // Method 1 uses one of two move codes chosen by the sheet's right-to-left setting;
                // every other method uses code 20.
                if (integer.intValue() == 1) {
                    if (cvsheet != null) {
                        if (cvsheet.isRightToLeft()) {
                            moveselectionaction.moveSelection(21);
                        } else {
                            moveselectionaction.moveSelection(22);
                        }
                    }
                } else {
                    moveselectionaction.moveSelection(20);
                }
            }
            // Listeners must match this exact name string; the value passed is the live selection
            // after the move.
            entercellinputaction.firePropertyChange(cvsheet, "selction", null, selection);
        }
    }

    public final void onClick(View view) {
        // Applies any pending formula-selection input before the button acts, so the commit or
        // insert works on up-to-date text.
        if (activity.getEditorBookView().formulaSelectionMode) {
            activity.getInputHelper().commitPending();
        }
        // Each button is a separate if instead of else-if; since a view has one ID, at most one
        // branch runs per click.
        if (view.getId() == 2131493782) {
            if (activity.isFormulaEditing()) {
                commitEdit(1);
            } else {
                commitSelection(1);
            }
        }
        if (view.getId() == 2131493783) {
            if (activity.isFormulaEditing()) {
                commitEdit(2);
            } else {
                commitSelection(2);
            }
        }
        // With the keyboard shown, the last character is removed whatever the cursor position, for
        // example "12+" (length 3) becomes "12" through replace(2, 3, ""); empty text stays
        // unchanged. Otherwise a separate action runs with null params.
        if (view.getId() == 2131493831) {
            if (activity.keyboardShown) {
                Editable editable = activity.cellEditText.getEditableText();
                int i = editable.toString().length();
                if (i > 0) {
                    editable.replace(i - 1, i, "");
                }
            } else {
                activity.getAction(2131493627).action(null);
            }
        }
        // Symbol keys insert their character at the selection start of cellEditText without
        // replacing selected text; for example "+" with the caret at 2 in "A1" gives "A1+".
        if (view.getId() == 2131493809) {
            String s = "+";
            Editable editable1 = activity.cellEditText.getEditableText();
            int j = activity.cellEditText.getSelectionStart();
            editable1.insert(j, s);
        }
        if (view.getId() == 2131493810) {
            String s1 = "-";
            Editable editable2 = activity.cellEditText.getEditableText();
            int k = activity.cellEditText.getSelectionStart();
            editable2.insert(k, s1);
        }
        if (view.getId() == 2131493811) {
            String s2 = "*";
            Editable editable3 = activity.cellEditText.getEditableText();
            int l = activity.cellEditText.getSelectionStart();
            editable3.insert(l, s2);
        }
        if (view.getId() == 2131493812) {
            String s3 = "/";
            Editable editable4 = activity.cellEditText.getEditableText();
            int i1 = activity.cellEditText.getSelectionStart();
            editable4.insert(i1, s3);
        }
        if (view.getId() == 2131493813) {
            String s4 = "(";
            Editable editable5 = activity.cellEditText.getEditableText();
            int j1 = activity.cellEditText.getSelectionStart();
            editable5.insert(j1, s4);
        }
        if (view.getId() == 2131493814) {
            String s5 = ")";
            Editable editable6 = activity.cellEditText.getEditableText();
            int k1 = activity.cellEditText.getSelectionStart();
            editable6.insert(k1, s5);
        }
        if (view.getId() == 2131493820) {
            String s6 = ",";
            Editable editable7 = activity.cellEditText.getEditableText();
            int l1 = activity.cellEditText.getSelectionStart();
            editable7.insert(l1, s6);
        }
        if (view.getId() == 2131493819) {
            String s7 = ".";
            Editable editable8 = activity.cellEditText.getEditableText();
            int i2 = activity.cellEditText.getSelectionStart();
            editable8.insert(i2, s7);
        }
        if (view.getId() == 2131493815) {
            String s8 = ":";
            Editable editable9 = activity.cellEditText.getEditableText();
            int j2 = activity.cellEditText.getSelectionStart();
            editable9.insert(j2, s8);
        }
        if (view.getId() == 2131493816) {
            String s9 = ";";
            Editable editable10 = activity.cellEditText.getEditableText();
            int k2 = activity.cellEditText.getSelectionStart();
            editable10.insert(k2, s9);
        }
        if (view.getId() == 2131493818) {
            String s10 = "'";
            Editable editable11 = activity.cellEditText.getEditableText();
            int l2 = activity.cellEditText.getSelectionStart();
            editable11.insert(l2, s10);
        }
        if (view.getId() == 2131493817) {
            String s11 = "%";
            Editable editable12 = activity.cellEditText.getEditableText();
            int i3 = activity.cellEditText.getSelectionStart();
            editable12.insert(i3, s11);
        }
        // Digit keys follow the same insert-at-cursor pattern as the symbol keys above.
        if (view.getId() == 2131493821) {
            String s12 = "1";
            Editable editable13 = activity.cellEditText.getEditableText();
            int j3 = activity.cellEditText.getSelectionStart();
            editable13.insert(j3, s12);
        }
        if (view.getId() == 2131493822) {
            String s13 = "2";
            Editable editable14 = activity.cellEditText.getEditableText();
            int k3 = activity.cellEditText.getSelectionStart();
            editable14.insert(k3, s13);
        }
        if (view.getId() == 2131493823) {
            String s14 = "3";
            Editable editable15 = activity.cellEditText.getEditableText();
            int l3 = activity.cellEditText.getSelectionStart();
            editable15.insert(l3, s14);
        }
        if (view.getId() == 2131493824) {
            String s15 = "4";
            Editable editable16 = activity.cellEditText.getEditableText();
            int i4 = activity.cellEditText.getSelectionStart();
            editable16.insert(i4, s15);
        }
        if (view.getId() == 2131493825) {
            String s16 = "5";
            Editable editable17 = activity.cellEditText.getEditableText();
            int j4 = activity.cellEditText.getSelectionStart();
            editable17.insert(j4, s16);
        }
        if (view.getId() == 2131493826) {
            String s17 = "6";
            Editable editable18 = activity.cellEditText.getEditableText();
            int k4 = activity.cellEditText.getSelectionStart();
            editable18.insert(k4, s17);
        }
        if (view.getId() == 2131493827) {
            String s18 = "7";
            Editable editable19 = activity.cellEditText.getEditableText();
            int l4 = activity.cellEditText.getSelectionStart();
            editable19.insert(l4, s18);
        }
        if (view.getId() == 2131493828) {
            String s19 = "8";
            Editable editable20 = activity.cellEditText.getEditableText();
            int i5 = activity.cellEditText.getSelectionStart();
            editable20.insert(i5, s19);
        }
        if (view.getId() == 2131493829) {
            String s20 = "9";
            Editable editable21 = activity.cellEditText.getEditableText();
            int j5 = activity.cellEditText.getSelectionStart();
            editable21.insert(j5, s20);
        }
        if (view.getId() == 2131493830) {
            String s21 = "0";
            Editable editable22 = activity.cellEditText.getEditableText();
            int k5 = activity.cellEditText.getSelectionStart();
            editable22.insert(k5, s21);
        }
    }

}
