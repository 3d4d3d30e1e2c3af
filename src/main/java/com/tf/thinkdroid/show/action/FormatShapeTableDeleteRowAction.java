/*
 * Deletes the selected rows from the active table, then calls the parent commit to re-enable
 * insert items. The selected CellInfo is read from the TableCellTracker that the active slide
 * view's tracker holds as extra data. The delete call is made only when a cell is selected and the
 * table has more than one row.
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

public class FormatShapeTableDeleteRowAction extends FormatShapeTableDeleteCellsAction{
    
    public FormatShapeTableDeleteRowAction(ShowEditorActivity activity, int actionID) {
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
            // These casts throw unless the active slide view's tracker is a ShapeBoundsTracker
            // whose extra data is a TableCellTracker.
            final ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) activity.getActiveSlideView().<IShape>getTracker();
            final TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>)tracker.getExtraData();
            final CellInfo cellInfo = cellTracker.getSelectedCellInfo();
            
            final ShowTableShape table = (ShowTableShape)activeShape;
            
            // ROW_SIZE is boxed; the != 1 check and the - 1 in isEndRow unbox it.
            final Integer ROW_SIZE = table.getRowSize();
            if(cellInfo != null && ROW_SIZE != 1){
                int startRow = cellInfo.getRowIndex();
                int endRow = cellInfo.getColIndex();
                
                // When startRow is the table's last row index it moves back by one. For example,
                // with 5 rows and startRow 4 the delegator receives startRow 3.
                if(isEndRow(ROW_SIZE, startRow)) startRow--;
                
                activity.getActionDelegator().formatShapeTableDeleteRow(table, cellInfo, startRow, endRow);
            }
        }

		return super.commit(targets, data, extra);
	}
    
    /**
     * True only when startRow is ROW_SIZE - 1, the last row index.
     */
    private boolean isEndRow(Integer ROW_SIZE, int startRow) {
        return (ROW_SIZE - 1 == startRow);
    }
}
