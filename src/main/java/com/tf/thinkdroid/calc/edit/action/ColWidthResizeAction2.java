/*
 * Makes the columns of a selection visible again as one undoable edit. The undo history is cleared
 * and a ColWidthResizeEdit snapshots the sheet. The flags and hidden attribute of every range are
 * then set to false and its marks reset. After that the final state is captured and the edit is
 * added to the book view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColWidthResizeAction2 extends HiddenAttributeAction {
    public ColWidthResizeAction2(TFActivity activity, int actId) {
        super(activity, R.id.action_column_resize);
    }

    @Override
    protected boolean applyChange(CVSheet sheetModel, Selection2 selectionModel) {
        SizeRangeTable cdm = sheetModel.getCellDataModel();
        EditorBookView formulaView = getEditor().getEditorBookView();
        CalcSheet sheet = formulaView.getSheet();
        formulaView.clearUndoHistory();
        // The edit is given the start and end columns of the selection's bounding box: for ranges
        // B:C and E:F that is B to F, with D included.
        ColWidthResizeEdit opEdit = new ColWidthResizeEdit(getEditor(), sheet, selectionModel, selectionModel.getBounds().startCol, selectionModel.getBounds().endCol);
        opEdit.capturePreState();
        cdm.applyFlagsTo(selectionModel, false);
        for (int i = 0; i < selectionModel.getRangeCount(); i++) {
            CellRange rangeAdapter = selectionModel.getRange(i);
            applyHidden(sheetModel, rangeAdapter, false);
            cdm.resetMarks(rangeAdapter, false);
        }
        opEdit.captureState();
        formulaView.addEdit(opEdit);
        formulaView.undo();
        
        refreshEditor();

        return true;
    }
}
