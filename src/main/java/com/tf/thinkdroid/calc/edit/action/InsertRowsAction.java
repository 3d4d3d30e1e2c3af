/*
 * Inserts whole rows at the selection of the sheet shown in the editor by running the inherited
 * confirm-and-insert flow in ROWS mode. afterInsert keeps the sheet's top row in step with rows
 * added above it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertRowsAction extends InsertDeleteAction {
    
    public InsertRowsAction(TFActivity editor, int current) {
        super(editor, 2131493467);
    }
    
    /**
     * Moves the sheet's first row index down by the rows inserted above it.
     */
    @Override
    protected final void afterInsert(Selection2 exSel) {
        // A top row of 0 or below has no rows above it to count.
        if (workbook.getTopRow() <= 0)
            return;
        
        int firstIndex = workbook.getTopRow();
        int count = 0;
        for (int i = 0; i < exSel.getRangeCount(); i++) {
            CellRange range = exSel.getRange(i);
            // Only ranges that start above the top row count. For example, a top row of 10 with
            // ranges over rows 2–4 and 12–13 gives a count of 3 and a new top row of 13.
            if (range.startRow < firstIndex)
                count += range.getRowCount();
        }
        
        if (count > 0) {
            workbook.setRowTop(firstIndex + count);
            firstIndex += count;
        }
    }
    
    @Override
    protected final void doIt(ActionParams params) {
        // The sheet and the mode must be set before confirmAndInsert, which reads both.
        setWorkbook(getEditor().getEditorBookView().getSheet());
        setMode(ROWS);
        try {
            confirmAndInsert();
        } catch (CircularRefException e) {
        }
    }
}
