/*
 * Inserts a column to the right of the selected cell in the active table through the action
 * delegator, refusing once the table holds MAXSIZE columns. The selected cell comes from the
 * TableCellTracker attached to the active slide view's tracker. The parent commit then exits text
 * edit mode and sets the insert items for the new row and column counts.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableCellTracker;

import java.util.List;

public class FormatShapeTableInsertColumnRightAction extends FormatShapeTableInsertCellsAction{

	public FormatShapeTableInsertColumnRightAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected boolean commit(List<IShape> targets, Float data, TFAction.Extras extra) {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		IShape activeShape = activity.getActiveShape();
		
		if(activeShape instanceof ShowTableShape){
            ShowTableShape tableShape = (ShowTableShape) activeShape;
            int colSize = tableShape.getColumnSize();
            // A full table, 15 columns or more, returns true without inserting and without running
            // the parent's popup update.
            if(colSize >= MAXSIZE){
                return true;
            }
            
            final ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) activity.getActiveSlideView().<IShape>getTracker();
            final TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>)tracker.getExtraData();

            final CellInfo cellInfo = cellTracker.getSelectedCellInfo();
            
            activity.getActionDelegator().formatShapeTableInsertColumnRight(tableShape, cellInfo);
        }

		// The insert runs before this parent call, so the limit check there sees the new column
		// count. For example, 14 columns become 15 and the insert-column items are disabled.
		return super.commit(targets, data, extra);
	}

}
