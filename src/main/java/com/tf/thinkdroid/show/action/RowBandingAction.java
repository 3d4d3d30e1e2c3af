/*
 * Toggles the row banding style on every table in the drawing model and records it as a single
 * undo step. The loop runs inside an undo group, and one ShowTablePropertyEdit for the whole
 * collection is added after the group is flushed, all inside one begin/end batch.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTablePropertyEdit;

import java.util.List;

public final class RowBandingAction
		extends ShapeListAction{

	public RowBandingAction(ShowEditorActivity activity, int id) {
		// The id argument is ignored, and the fixed row banding menu id is used.
		super(activity, R.id.ID_CHECKBOX_MENU_ITEM_ROW_BANDING);
	}
	
	@Override
	protected final boolean applyItems(final List items, final Object value, final ActionParams params) {
		
		ShowActivity activity = this.getShowActivity();
		
		ShapeCollection collection = activity.getDrawingModel();
		
		// The activity must be a ShowEditorActivity with an undo manager, since it is used without
		// a null check.
		UndoManager2 undoManager = ((ShowEditorActivity)activity).getUndoManager2();		
		
        undoManager.beginBatch();
        undoManager.undoGroup.start();

		for (int i = 0; i < collection.size(); i++) {
		    IShape shape = collection.getShape(i);

		    // Shapes that are not tables are skipped, yet the property edit is still recorded.
		    if (shape instanceof ShowTableShape) {
		        TableStyleHandler.applyStyle((ShowTableShape) shape, TableStyleHandler.TableStyleType.Row_Banding);
		    }
		}
		
        undoManager.undoGroup.finish();
        undoManager.undoGroup.flush();
        // The edit must be added after the group is flushed so it lands in the batch as its own
        // step.
        undoManager.addEdit(new ShowTablePropertyEdit((ShowEditorActivity)activity, collection, TableStyleHandler.TableStyleType.Row_Banding));
        undoManager.endBatch(); 
		return true;
	}
	
	@Override
	protected final Object createSelection (final Object target) {
		return null;
	}
	
	@Override
	protected final void showDialog (Context context, Object target) {
		// The target must be an Integer action id. The action finishes with that selection and
		// shows no dialog.
		int actionId = (Integer)target;
		this.finishWithSelection(actionId);
	}
}
