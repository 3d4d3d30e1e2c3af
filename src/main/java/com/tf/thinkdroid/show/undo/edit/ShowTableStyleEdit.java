package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * UndoableEdit to manage table style of a table / tables.
 */
public class ShowTableStyleEdit extends SUndoableEdit {
	// parameters
	/** Old style ID. */
	private TableStyleIDList oldId;
	/** New style ID. */
	private TableStyleIDList newId;
	/** New table style. */
	private DefaultTableStyle newTableStyle;
	/** Shape collection. */
	private ShapeCollection tableList;
	
	/**
	 * Constructor.
	 * 
	 * @param showEditorActivity ShowEditorActivity instance.
	 * @param tableList Shape collection of tables.
	 * @param oldId Old style ID.
	 * @param newId New style ID.
	 * @param newTableStyle New table style.
	 */
	public ShowTableStyleEdit(ShowEditorActivity showEditorActivity, ShapeCollection tableList, TableStyleIDList oldId, TableStyleIDList newId, DefaultTableStyle newTableStyle) {
		super(showEditorActivity);
		this.tableList = tableList;
		this.oldId = oldId;
		this.newId = newId;
		this.newTableStyle = newTableStyle;
	}
	
	/**
	 * Applies table style with provided table style id and table style.
	 * @param id style id.
	 * @param tableStyle style.
	 */
	private void applyStyle(TableStyleIDList id, DefaultTableStyle tableStyle) {
		// Updates are suspended while every table is restyled.
		activity.getEditorState().updateSuspended = true;
		
		// and then apply style
		TableStyleList styleList = this.activity.getShowModel().document.getTableStyleList();
		// The new style is registered in the document only if its ID is missing. Undo passes null,
		// so the old ID has to be registered already.
		if (styleList.hasTableStyle(id) == false && tableStyle != null) {
			styleList.addTableStyle(id, tableStyle);
		}
		
		// explicitly update
		for (int i = 0; i < this.tableList.size(); i++) {
			ShowTableShape table = (ShowTableShape)this.tableList.getShape(i);
			
			// set new id
			table.getTableProperties().setTableStyleId(id);
			
			// apply table style property.
			TableStyleHandler.applyAllStyle(table);
		}
		
		activity.getEditorState().updateSuspended = false;
	}
	
	/**
	 * Returns name of edit.
	 */
	@Override
	public final String getName() {
		// This fixed name identifies this kind of edit.
		return "ShowTableStyleEdit";
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		this.applyStyle(this.oldId, null);				
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		this.applyStyle(this.newId, this.newTableStyle);
	}	
}
