/*
 * Inserts a row below the selected cell of the active table, then lets the inherited commit finish
 * the action. The selected cell comes from the table cell tracker that the active slide view's
 * bounds tracker holds as extra data, and both table and cell go to the action delegator.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableCellTracker;

import java.util.List;

public class FormatShapeTableInsertRowBelowAction extends FormatShapeTableInsertCellsAction {
        
    public FormatShapeTableInsertRowBelowAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected boolean commit(List<IShape> targets, Float startData, TFAction.Extras extras) {
        
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape shape = activity.getActiveShape();
        
        if(shape instanceof ShowTableShape) {
            
            ShowTableShape tblShape = (ShowTableShape)shape;
            // row count limit reached
            if(tblShape.getRowSize() >= 15) {
                // Returning true here skips both the insertion and super.commit, so a table with
                // 15 or more rows is left unchanged.
                return true;
            }
            
            Tracker<?> tr = activity.getActiveSlideView().getTracker();
            @SuppressWarnings("unchecked")
            ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) tr;
            // The extra data is cast without a check, so this path needs the table cell tracker to
            // be set whenever a table is active.
            TableCellTracker<IShape> ed = (TableCellTracker<IShape>) tracker.getExtraData();
            CellInfo selectedCellInfo = ed.getSelectedCellInfo();
            
            activity.getActionDelegator().formatShapeTableInsertRowBelow(tblShape, selectedCellInfo);
        }

        // Also reached when the active shape is not a table, in which case nothing is inserted.
        return super.commit(targets, startData, extras);
    }
   
}
