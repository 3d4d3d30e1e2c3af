/*
 * Toggles the first-column style on every table in the drawing model and records it as one undo
 * step. Styles are applied inside an undo group. After the group is finished and flushed, one
 * ShowTablePropertyEdit for the whole collection is added inside the same begin/end batch. Unlike
 * the column banding action, the suspended flag is not set around the loop.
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

public final class FirstColumnAction
		extends ShapeListAction{

	public FirstColumnAction(ShowEditorActivity activity, int id) {
		// The id argument is ignored, and the fixed first-column menu id is used.
		super(activity, R.id.ID_CHECKBOX_MENU_ITEM_FIRST_COLUMN);
	}
	
	@Override
	protected final boolean applyItems (final List items, final Object value, final ActionParams params) {
		ShowActivity activity = this.getShowActivity();
		
		final ShapeCollection collection = activity.getDrawingModel();
		
        // The activity must be a ShowEditorActivity with an undo manager, since it is used without
        // a null check.
        UndoManager2 undoManager = ((ShowEditorActivity)activity).getUndoManager2();		
		
        undoManager.beginBatch();
        undoManager.undoGroup.start();
        
		for (int i = 0; i < collection.size(); i++) {
		    IShape shape = collection.getShape(i);

		    // Only table shapes are styled. Other shapes in the collection are left untouched.
		    if (shape instanceof ShowTableShape) {
		        TableStyleHandler.applyStyle((ShowTableShape) shape, TableStyleHandler.TableStyleType.First_Column);
		    }
		}
        undoManager.undoGroup.finish();
        undoManager.undoGroup.flush();
        // The edit gets the whole collection, so undoing reverts the first-column style on every
        // table together.
        undoManager.addEdit(new ShowTablePropertyEdit((ShowEditorActivity)activity, collection, TableStyleHandler.TableStyleType.First_Column));
        undoManager.endBatch();
		return true;
	}
	
	@Override
	protected final Object createSelection (Object target) {
		return null;
	}
	
	@Override
	protected final void showDialog (Context context, Object target) {
		// The target must be an Integer action id. The action finishes with it at once, without a
		// dialog.
		int actionId = (Integer)target;
		this.finishWithSelection(actionId);
	}
}
