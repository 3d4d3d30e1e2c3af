/*
 * Inserts rows or columns into the first shape of the slide's drawing model when that shape is a
 * table. It then resizes the table's bounds and updates the popup's insert items. resizeTable
 * first drops a request that follows the previous successful one within the debounce interval. It
 * then leaves text editing, reads the selected cell indices and hands them to the subclass's
 * insertCells. The grid, row list and selection are snapshotted before and after that call, and
 * the pair is recorded as one undo edit. getMinMax reduces the selected index pairs to the span
 * that subclasses insert around.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableInsertCellsEdit;
import com.tf.thinkdroid.spopup.v2.TabPopup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action for InsertColumn, InsertRow.
 */
public abstract class AbstractTableInsertAction extends ShapeListAction {

    /** The debounce interval. */
    private final int debounceInterval = 200;

    /**
     * A last click time stamp for the debouncing.
     */
    private static long lastClickTime = -1;

    /**
     * Creates an action instance of the table insertion popup. 
     * 
     * @param showContext the editor activity.
     */
    public AbstractTableInsertAction(ShowEditorActivity showContext, int actionID) {
        super(showContext, actionID);
    }

    /**
     * Gets minimum/maximum coordinate (x or y) from the {@code ArrayList}.
     * 
     * @param list a {@code ArrayList}.
     * @param xy x, y flag. 0 is y and others(non-zero) x. e.g. if xy is 1, return min/max x value.
     * @return minimum and maximum coordinate values respectively.
     */
    protected static Integer[] getMinMax(ArrayList list, int xy) {
        Integer[] ret;
        // An empty selection yields {0, 0}, so callers that need a different default must check
        // the list size themselves.
        if (list.size() == 0) {
            ret = new Integer[]{0, 0};
        } else {
            // min starts at Integer.MAX_VALUE so the first pair always replaces it; max starts at
            // 0.
            int min = Integer.MAX_VALUE;
            int max = 0;
            
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Every element must be an Integer[] long enough to hold index xy, or the cast or
                // the index fails.
                Integer[] pair = (Integer[]) it.next();
                
                // select smallest value between min and pair[xy]
                min = min > pair[xy] ? pair[xy] : min;
                
                // select largest value between max and pair[xy]
                max = max < pair[xy] ? pair[xy] : max;
            }
            // For pairs {2,1}, {3,4} and xy = 1 the values read are 1 and 4, so this returns {1,
            // 4}.
            ret = new Integer[]{min, max};
        }
        return ret;
    }

    /**
     * Inserts cells for the current cell-selection and updates the table bounds.
     * 
     * @return false if the request came within the debounce interval, true otherwise.
     */
    protected boolean resizeTable(List list, Float value, ActionParams params) {
        // Stays true when the first shape is not a table, so the caller gets true although nothing
        // was inserted.
        boolean changed = true;
        
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        ShapeCollection shapes = showActivity.getDrawingModel();
        
        IShape shape = null;
        // Only the first shape of the drawing model is examined.
        if (shapes.size() > 0) {
            shape = shapes.getShape(0);
        }
        if (shape instanceof ShowTableShape) {
            long currentClickTime = System.currentTimeMillis();
            // Check the clicking interval(200ms) for the double clicking
            changed = true;
            // lastClickTime starts at -1, so the first request is never dropped. The field is
            // static, so the window is shared by every insert action; an insert row within 200 ms
            // of an insert column is also dropped.
            if (lastClickTime > 0) {
                long clickingInterval = currentClickTime - lastClickTime;
                // A negative interval, where the clock reads earlier than the stored time, is not
                // treated as a repeat. Only 0 to 200 ms sets changed to false.
                if (clickingInterval <= debounceInterval && clickingInterval >= 0) {
                    changed = false;
                }
            }
            
            if (changed) {
                ShowTableShape tableShape = (ShowTableShape) shape;
                // Requires the slide view's first child to be a ShapeTracker whose extra data is a
                // TableTouchHandler; otherwise a cast fails.
                ShapeTracker trackers = (ShapeTracker) getShowActivity().getCurrentSlideView().getChildAt(0);
                TableTouchHandler tableHandler = (TableTouchHandler) trackers.getExtraData();
                
                // exit edit mode.
                ShowBaseController controller = showActivity.getStateManager();
                // Text editing is ended before the selection is read and the table structure
                // changes.
                if (controller.isEditing()) {
                    controller.endEditing();
                }
                
                // Selected cells before insertion; the same list drives insertCells and becomes
                // the undo edit's "before" selection.
                ArrayList cells = ShowTableUtils.getSelectedCellIndices(tableShape);
                
                UndoManager2 um = null;
                if (getShowActivity() instanceof ShowEditorActivity) {
                    um = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                    if (um != null) {
                        um.beginUpdate();
                    }
                }
                
                // Deep copies taken before insertCells so the undo edit can restore the previous
                // grid and row list.
                TableGrid cloneGrid = tableShape.tableGrid.copyTableGrid();
                TableElementList tableRowList = tableShape.getTableRowList().copyList();
                // perform
                insertCells(tableShape, cells);
                
                // Copies taken after insertCells give the undo edit its redo state.
                TableGrid cloneGrid2 = tableShape.tableGrid.copyTableGrid();
                TableElementList tableRowList2 = tableShape.getTableRowList().copyList();
                ArrayList cells2 = ShowTableUtils.getSelectedCellIndices(tableShape);
                
                // Without an undo manager the insertion still stands, but no edit is recorded.
                if (um != null) {
                    ShowTableInsertCellsEdit edit = new ShowTableInsertCellsEdit(
                        (ShowEditorActivity) getShowActivity(), tableShape, cloneGrid, tableRowList,
                        cloneGrid2, tableRowList2, cells, cells2);
                    um.record(edit);
                    um.endUpdate();
                }
                
                // get bounds
                TableGeometry renderer = tableHandler.renderer;
                // The renderer's bounds are passed through ShowUtils.unscaleDimension and rounded
                // to whole numbers before they become the shape's bounds.
                int x = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.left()));
                int y = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.top()));
                int width = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.width()));
                int height = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.height()));
                
                // set new bounds
                tableShape.setBounds(new RectangularBounds(new Rectangle(x, y, width, height)));
                
                TabPopup popup = showActivity.getSpopupViewManager().tabPopup;
                if (popup != null) {
                    // The same limit of 30 applies to both rows and columns.
                    final int MAX_COLUMN = 30;
                    int rowSize = tableShape.getRowSize();
                    int columnSize = tableShape.getColumnSize();
                    
                    boolean enabled;
                    // For example, a table with 30 rows hides both insert row items and unchecks
                    // them; one with 29 rows keeps them visible.
                    enabled = (rowSize < MAX_COLUMN); 
                    popup.setItemVisible(R.id.ppw_id_act_insert_row_above, enabled);
                    popup.setItemVisible(R.id.ppw_id_act_insert_row_bellow, enabled);
                    if (!enabled) {
                        popup.setItemChecked(R.id.ppw_id_act_insert_row_above, false);
                        popup.setItemChecked(R.id.ppw_id_act_insert_row_bellow, false);
                    }
                    
                    enabled = (columnSize < MAX_COLUMN);
                    popup.setItemVisible(R.id.ppw_id_act_insert_column_left, enabled);
                    popup.setItemVisible(R.id.ppw_id_act_insert_column_right, enabled);
                    if (!enabled) {
                        popup.setItemChecked(R.id.ppw_id_act_insert_column_left, false);
                        popup.setItemChecked(R.id.ppw_id_act_insert_column_right, false);
                    }
                }
                
                // Stamped after the insertion finishes, so the 200 ms window runs from the end of
                // this request.
                lastClickTime = System.currentTimeMillis();
            }
        }
        
        // False only when the request was dropped by the debounce check.
        return changed;
    }

    @Override
    protected boolean applyItems(List list, Object selection, ActionParams params) {
        // The selection must be a Float or null for the cast to succeed.
        return resizeTable(list, (Float) selection, params);
    }

    @Override
    protected final void showDialog(Context c, Object value) {
        // No dialog is shown; the value, which must be an Integer or null, goes straight to
        // finishWithSelection.
        Integer cur = (Integer)value;
        finishWithSelection(cur);
    }

    @Override
    protected final Object createSelection(Object value) {
        return null;
    }

    /**
     * Inserts rows or columns.
     * 
     * @param tableShape the table shape.
     * @param list the selected indices list.
     */
    protected abstract void insertCells(ShowTableShape tableShape, ArrayList list);
}
