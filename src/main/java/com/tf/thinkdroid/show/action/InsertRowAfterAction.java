package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowTextEditListener;

import java.util.ArrayList;

/**
 * An Action to insert rows after the selected cells.
 */
public final class InsertRowAfterAction extends AbstractTableInsertAction {

    /**
     * Creates an action instance of the table insertion popup. 
     * 
     * @param c The editor activity.
     */
    public InsertRowAfterAction(ShowEditorActivity c, int actionID) {
        super(c, R.id.ppw_id_act_insert_row_bellow);
    }

    /**
     * inserts rows after the selected cells, or after the last row when no cell is selected.
     */
    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList list) {
        // Uses the y index of each selected cell.
        Integer[] minmax = getMinMax(list, 0);
        int from = minmax[0];
        int to = minmax[1];
        ShowTextEditListener listener = ((ShowEditorActivity) getShowActivity()).getUndoManager2().textEditListener;
        // With no selected cell, one row is inserted after the last row.
        if(list.size() == 0) {
            from = tableShape.getRowSize() - 1;
            to = from;
        }
        // Inserts to - from + 1 rows after to. Example: rows 0 to 2 selected give 3 rows inserted
        // at index 3.
        ShowTableUtils.insertRows(listener, tableShape, to, to + 1, to - from + 1);
        // insertRows leaves a main cell's rowSpan as is; the rows inserted below it join its merge.
        TableElementList cells = ((TableRow) tableShape.getTableRowList().get(to)).getTableCellList();
        for (int k = 0; k < cells.size(); k++) {
            TableCell cell = (TableCell) cells.get(k);
            if (cell.getRowSpan().intValue() > 1) {
                cell.setRowSpan(cell.getRowSpan().intValue() + to - from + 1);
            }
        }
    }
}
