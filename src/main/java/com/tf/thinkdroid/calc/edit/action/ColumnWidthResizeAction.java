/*
 * Applies a column hidden-attribute change to every range of a selection, wrapped in a
 * column-width undo edit. applyChange first clears the view's undo history and captures the
 * affected columns' state. It then sets flags and hidden state through the sheet's SizeRangeTable
 * and applyHidden from HiddenAttributeAction. Finally it captures the new state, hands the edit to
 * the book view and refreshes the editor.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColumnWidthResizeAction extends HiddenAttributeAction {

    public ColumnWidthResizeAction(TFActivity context, int actionId) {
        super(context, 2131493487);
    }

    @Override
    protected final boolean applyChange(CVSheet cvsheet, Selection2 range) {
        CalcEditorActivity activity = getEditor();
        
        SizeRangeTable lgTable = cvsheet.getCellDataModel();
        EditorBookView view = activity.getEditorBookView();
        CalcSheet sheet = view.getSheet();

        view.clearUndoHistory();
        
        ColWidthResizeEdit edit = new ColWidthResizeEdit(activity, sheet, 
                range, range.getBounds().startCol, range.getBounds().endCol);
        
        // The pre-state must be captured before any flags change, or the edit would record widths
        // that are already altered.
        edit.capturePreState();
        
        lgTable.applyFlagsTo(range, true);
        
        boolean rightToLeft = cvsheet.isRightToLeft();
        
        for(int i = 0; i < range.getRangeCount(); i++) {
            CellRange rg = range.getRange(i);
            
            applyHidden(cvsheet, rg, true);
            
            // The neighbour adjusted is the range's end column on right-to-left sheets and its
            // start column otherwise; for columns 3..5 that is 5 when rightToLeft and 3 when not.
            lgTable.adjustNeighbour(rightToLeft? rg.endCol : rg.startCol, true);
        }
        
        edit.captureState();
        view.addEdit(edit);
        view.undo();
        
        refreshEditor();
        
        return true;
    }
}
