/*
 * Serves as the shared base of the delete-row and delete-column actions. After a deletion, its
 * commit re-enables the insert-row and insert-column popup items for each target table that still
 * has room to grow. Both subclasses run their own deletion first and then call this commit, so it
 * reads the counts left after the delete.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.Iterator;
import java.util.List;

public class FormatShapeTableDeleteCellsAction extends FormatShapeAction<Float, Integer>{
    
    /**
     * Upper limit on rows and on columns, the same value the insert actions check; a count of 15
     * or more blocks insertion in that direction.
     */
    final protected int MAXSIZE = 15;

	protected FormatShapeTableDeleteCellsAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected Float selectionToData(Integer selection) {
		return null;
	}

	@Override
	protected boolean commit(List<IShape> targets, Float data, TFAction.Extras extra) {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		
		ISPopupManager spopupManager = activity.getSPopupManager();
        // Each target is cast to ShowTableShape, so every target must be a table or the cast
        // throws.
        Iterator<IShape> iter = targets.iterator();
		while(iter.hasNext()){
			ShowTableShape tableShape = (ShowTableShape) iter.next();
			int rowSize = tableShape.getRowSize();
			int colSize = tableShape.getColumnSize();
			
			// Example: a 15-row table loses one row and has 14; 14 < 15, so both insert-row items
			// are enabled again. Items are only switched on here; the insert actions' commit turns
			// them off.
			boolean addableRow = rowSize < MAXSIZE;
			if(addableRow){
			    spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_row_up, true);
			    spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_row_below, true);
			}
			boolean addableCol = colSize < MAXSIZE;
			if(addableCol){
	            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_column_left, true);
	            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_column_right, true);
			}
		}
		
		return true;
	}
}
