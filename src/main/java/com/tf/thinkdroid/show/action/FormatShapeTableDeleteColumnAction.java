/*
 * Deletes the selected column range from the active table, then refreshes the insert items through
 * the parent commit. The selected cell info comes from the table cell tracker stored as extra data
 * on the active slide view's shape tracker. The delete is skipped when no cell is selected or when
 * the grid has a single column, so a one-column grid never reaches the delete call.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableCellTracker;

import java.util.List;

public class FormatShapeTableDeleteColumnAction extends FormatShapeTableDeleteCellsAction{
    
    public FormatShapeTableDeleteColumnAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected Float selectionToData(Integer selection) {
		return null;
	}

	@Override
	protected void showContent(Context context, Integer object) {
		onDecision(object);
	}

	@Override
	protected boolean commit(List<IShape> targets, Float data, TFAction.Extras extra) {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		IShape activeShape = activity.getActiveShape();

        if(activeShape instanceof ShowTableShape){
            // When a table is active, the tracker and its extra data must be a ShapeBoundsTracker
            // and a TableCellTracker, or these casts throw.
            final ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) activity.getActiveSlideView().<IShape>getTracker();
            final TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>)tracker.getExtraData();
            final CellInfo cellInfo = cellTracker.getSelectedCellInfo();
            
            final ShowTableShape table = (ShowTableShape)activeShape;
                    
            // The column count comes from the table grid's column array, not from getColumnSize.
            final int GRID_SIZE = table.getTableGrid().getGridColumnListToArray().length;
            if(cellInfo != null && GRID_SIZE != 1){
                int startCol = cellInfo.getRowIndex();
                int endCol = cellInfo.getColIndex();
                
                // When the range ends at the last grid column, the end moves back by one. For
                // example, with GRID_SIZE 4 and endCol 3 the delegator receives endCol 2.
                if(isEndCol(GRID_SIZE, endCol)) endCol--;
                
                activity.getActionDelegator().formatShapeTableDeleteColumn(table, cellInfo, startCol, endCol);
            }
        }

		// Runs the shared commit, which re-enables the insert-column items once the table has
		// fewer than 15 columns.
		return super.commit(targets, data, extra);
	}
    
    /**
     * True only when endCol equals the last grid index, GRID_SIZE - 1; the Integer argument is
     * unboxed for the subtraction.
     */
    private boolean isEndCol(Integer GRID_SIZE, int endCol) {
        return (GRID_SIZE - 1 == endCol);
    }
}
