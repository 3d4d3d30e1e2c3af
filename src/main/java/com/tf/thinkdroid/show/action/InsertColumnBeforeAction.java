package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;

import java.util.ArrayList;

/**
 * An Action to insert columns before the selected cells.
 */
public final class InsertColumnBeforeAction extends AbstractTableInsertAction {

    /**
     * Creates an action instance of the table insertion popup. 
     * 
     * @param c The editor activity.
     */
    public InsertColumnBeforeAction(ShowEditorActivity c, int actionID) {
        super(c, R.id.ppw_id_act_insert_column_left);
    }

    /**
     * inserts columns before the selected cells.
     */
    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList list) {
        // Uses the x index. With no selected cell getMinMax gives {0, 0}, so one column is
        // inserted at index 0.
        Integer[] minmax = getMinMax(list, 1);
        int from = minmax[0];
        int to = minmax[1];
        // Inserts to - from + 1 columns at from. Example: selected columns 2 to 4 insert 3 columns
        // at index 2.
        ShowTableUtils.insertColumns(
            ((ShowEditorActivity) getShowActivity()).getUndoManager2().textEditListener,
            tableShape, from, from, to - from + 1);
    }
}
