package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * Undoable edit to manage table properties.
 */
public class ShowTablePropertyEdit extends SUndoableEdit {
	/** Table style type instance. */
	private TableStyleType type;
	/** Shape collection. */
	private ShapeCollection tableList;
	
	/**
	 * Apply style to the tables in tableList according to type value.
	 */
	private void applyStyles() {		
		// Updates are suspended while styles are applied table by table, so each table is not
		// refreshed on its own.
		activity.getEditorState().updateSuspended = true;
		
		for (int i = 0; i < tableList.size(); i++) {			
			ShowTableShape modified = (ShowTableShape) tableList.getShape(i);
			// Undo and redo both apply the same stored type. Nothing here records the prior style.
			TableStyleHandler.applyStyle(modified, this.type);
		}
		
		activity.getEditorState().updateSuspended = false;
		
		// The action bar is updated once, after all tables are done.
		NoteEditState.updateActionbar(activity.getActionbarManager(), this.tableList);	
	}
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param tableList shape collection.
	 * @param type TableStyleType instance.
	 */
	public ShowTablePropertyEdit(ShowEditorActivity activity, ShapeCollection tableList, TableStyleType type) {
		super(activity);
		this.tableList = tableList;
		this.type = type;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		this.applyStyles();
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		this.applyStyles();
	}
}
