/*
 * Clears the cell editor's text box. During formula editing of text that starts with '=', only the
 * '=' is kept, with the caret after it; otherwise the box is emptied. If the input helper's state
 * is closed, an empty value is also written to the active sheet through the delegator; otherwise
 * the box only takes focus.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.widget.EditText;

import com.tf.calc.doc.exception.CircularRefException;
import com.tf.calc.doc.exception.PivotException;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class EmptyEditBox extends CalcEditorAction {

    public EmptyEditBox(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        EditText editBox = activity.getCellEditor();
        
        // A box that is already empty leaves everything untouched, including the cell.
        if (!editBox.getText().toString().equals("")) {
            if (editBox.getLineCount() > 1) {
                editBox.setLines(1);
            }
            activity.clearContextMessage();
            
            // The trimmed text is empty when the box holds only whitespace, so its length is
            // checked before charAt(0).
            if (activity.isFormulaEditing()
                    && editBox.getText().toString().trim().length() > 0
                    && editBox.getText().toString().trim().charAt(0) == '=') {
                editBox.setText("=");
                editBox.setSelection(1);
                
            } else {
                editBox.setText("");
            }
            if (!activity.getInputHelper().getInputState().isClosed()) {
                editBox.requestFocus();
            } else {
                // Formula, circular-reference and pivot errors from the write are only printed, so
                // the action completes without reporting them.
                try {
                    delegator.inputCellData(activity.getCalcBook().getActiveSheetIndex(), "", false, false, false, false);
                } catch (FormulaException e) {
                    e.printStackTrace();
                } catch (CircularRefException e) {
                    e.printStackTrace();
                } catch (PivotException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
