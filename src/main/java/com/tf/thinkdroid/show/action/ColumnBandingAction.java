/*
 * Toggles the column banding style on every table in the drawing model and records the change as
 * one undo step. The style loop runs inside an undo group with the manager's suspended flag set.
 * After the group is flushed, a single ShowTablePropertyEdit covering the whole collection is
 * added, all inside one begin/end batch.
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

public final class ColumnBandingAction
		extends ShapeListAction{

	public ColumnBandingAction(final ShowEditorActivity activity, int id) {
		// The id argument is ignored, and the fixed column banding menu id is always used.
		super(activity, R.id.ID_CHECKBOX_MENU_ITEM_COLUMN_BANDING);
	}
	
	@Override
	protected final boolean applyItems (final List items, final Object value, final ActionParams params) {
		ShowActivity activity = this.getShowActivity();
		
		final ShapeCollection collection = activity.getDrawingModel();
		
		// The activity must be a ShowEditorActivity with an undo manager, since the manager is
		// used below without a null check.
		UndoManager2 undoManager = ((ShowEditorActivity)activity).getUndoManager2();		
		
        undoManager.beginBatch();
        undoManager.undoGroup.start();
        // The suspended flag is set only while styles are applied and is cleared before the group
        // finishes. The one edit that is kept is the property edit added after the flush.
        undoManager.suspended = true;
        
		for (int i = 0; i < collection.size(); i++) {
		    IShape shape = collection.getShape(i);

		    // Shapes that are not tables are skipped, so a slide with no table records an edit
		    // that changes nothing.
		    if (shape instanceof ShowTableShape) {
		    	TableStyleHandler.applyStyle((ShowTableShape) shape, TableStyleHandler.TableStyleType.Column_Banding);
		    }
		}
		
        undoManager.suspended = false;
        undoManager.undoGroup.finish();
        undoManager.undoGroup.flush();
        // The property edit gets the whole collection and the style type, so undo and redo work on
        // every table at once.
        undoManager.addEdit(new ShowTablePropertyEdit((ShowEditorActivity)activity, collection, TableStyleHandler.TableStyleType.Column_Banding));
        undoManager.endBatch();
		return true;
	}
	
	@Override
	protected final Object createSelection (final Object target) {
		return null;
	}
	
	@Override
	protected final void showDialog (Context context, Object target) {
		// The target must be an Integer action id. No dialog is shown; the action finishes at once
		// with that id as its selection.
		int actionId = (Integer)target;
		this.finishWithSelection(actionId);
	}
}
