package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;

import java.util.ArrayList;

/**
 * An Action to insert rows before the selected cells.
 */
public final class InsertRowBeforeAction extends AbstractTableInsertAction {

    /**
     * Creates an action instance of the table insertion popup. 
     * 
     * @param c The editor activity.
     */
    public InsertRowBeforeAction(ShowEditorActivity c, int actionID) {
        super(c, R.id.ppw_id_act_insert_row_above);
    }

    /**
     * inserts rows before the selected cells.
     */
    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList list) {
        // Uses the y index. With no selected cell getMinMax gives {0, 0}, so one row is inserted
        // at index 0.
        Integer[] minmax = getMinMax(list, 0);
        int from = minmax[0];
        int to = minmax[1];
        // Inserts to - from + 1 rows at from. Example: rows 1 to 3 selected give 3 rows inserted
        // at index 1.
        ShowTableUtils.insertRows(
            ((ShowEditorActivity) getShowActivity()).getUndoManager2().textEditListener,
            tableShape, from, from, to - from + 1);
    }
}
