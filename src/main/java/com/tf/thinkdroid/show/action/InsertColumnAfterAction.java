package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;

import java.util.ArrayList;

/**
 * An Action to insert column after or after last column when no cell is selected.
 */
public final class InsertColumnAfterAction extends AbstractTableInsertAction {

    /**
     * Creates an action instance of the table insertion popup. 
     * 
     * @param c The editor activity.
     */
    public InsertColumnAfterAction(ShowEditorActivity c, int actionID) {
        super(c, R.id.ppw_id_act_insert_column_right);
    }

    /**
     * inserts columns after the selected cells, or after the last column when no cell is selected.
     */
    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList list) {
        // Uses the x index of each selected cell.
        Integer[] minmax = getMinMax(list, 1);
        
        int from;
        int to;
        // With no selected cell, insertion goes after the last column.
        if(list.size() == 0) {
            from = tableShape.getColumnSize() - 1;
            to = from;
        } else {
            from = minmax[0];
            to = minmax[1];
        }
        
        // Inserts to - from + 1 columns after to. Example: columns 1 to 2 selected give 2 columns
        // inserted at index 3.
        ShowTableUtils.insertColumns(
            ((ShowEditorActivity) getShowActivity()).getUndoManager2().textEditListener,
            tableShape, to, to + 1, to - from + 1);
    }
}
