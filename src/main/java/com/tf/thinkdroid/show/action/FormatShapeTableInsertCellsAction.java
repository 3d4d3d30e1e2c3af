/*
 * Serves as the base whose commit the insert-column actions call after inserting. It first leaves
 * text edit mode. Then, for each target table, it enables the insert-row items and the
 * insert-column items only while that dimension is below MAXSIZE. When a dimension has reached the
 * limit, its two items are disabled and also deselected, so the popup state reflects the table's
 * size after the insert.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;

import java.util.Iterator;
import java.util.List;

public class FormatShapeTableInsertCellsAction extends FormatShapeAction<Float, Integer> {

    /**
     * Upper bound of 15 rows and 15 columns; the column-insert subclasses also read it to refuse
     * an insert before it happens.
     */
    final protected int MAXSIZE = 15;
    
	public FormatShapeTableInsertCellsAction(ShowEditorActivity activity, int actionID) {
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
		ShowModeHandler modeHandler = activity.getModeHandler();
		
		// Text edit mode is switched off before any popup state changes.
		if(modeHandler.isTextEditMode()){
		    modeHandler.setTextEditMode(false, null, null, null);
		}
		
		ISPopupManager spopupManager = activity.getSPopupManager();
        // Each target is cast to ShowTableShape, so all targets must be tables.
        Iterator<IShape> iter = targets.iterator();
		while(iter.hasNext()){
			final ShowTableShape tableShape = (ShowTableShape) iter.next();
			final int rowSize = tableShape.getRowSize();
			final int colSize = tableShape.getColumnSize();
			
			// Example: 15 rows and 3 columns give addableRow false and addableCol true. The two
			// row items are disabled and deselected, and the column items stay enabled.
			boolean addableRow = rowSize < MAXSIZE;
            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_row_up, addableRow);
            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_row_below, addableRow);
            // Only the disabled direction is deselected; enabled items keep their current selected
            // state.
            if(!addableRow){
                spopupManager.setSelected(R.id.show_action_format_shape_table_insert_row_up, addableRow);
                spopupManager.setSelected(R.id.show_action_format_shape_table_insert_row_below, addableRow);
            }
			
            boolean addableCol = colSize < MAXSIZE;          
            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_column_left, addableCol);
            spopupManager.setEnabled(R.id.show_action_format_shape_table_insert_column_right, addableCol);
            if(!addableCol){
                spopupManager.setSelected(R.id.show_action_format_shape_table_insert_column_left, addableCol);
                spopupManager.setSelected(R.id.show_action_format_shape_table_insert_column_right, addableCol);
            }
		}
		
		return true;
	}

}
