/*
 * Extends the viewer's goto action. In a read-only book view it defers to the inherited behaviour.
 * In an editable one it selects the target range on the active sheet and hands the range to the
 * editor's delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class Goto extends com.tf.thinkdroid.calc.action.Goto {
    public Goto(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void gotoCell(CVRange range) {
        CalcEditorActivity activity = (CalcEditorActivity) getActivity();
        BookView bookView = activity.getBookView();

        if (!bookView.isEditable()) {
            super.gotoCell(range);

        } else {
            // Copies both corners of the range into a new selection, e.g. row 2 col 1 to row 5 col
            // 3, before the delegator is told about the jump.
            activity.getCalcBook().getActiveSheet().setSelection(new Selection2(new CellRange(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2())));
            activity.getActionDelegator().doGoto(range);
        }
    }
}
