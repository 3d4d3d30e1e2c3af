package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * UndoableEdit to manage fill context of table.
 */
public class ShowTableFillContextEdit extends SUndoableEdit {
	/** Table cell instance. */
	private TableCell tableCell;
	/** Previous fill context. */
	private TableFillContext previousContext;
	/** Current fill context. */
	private TableFillContext nextContext;
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param tableCell TableCell instance.
	 * @param previousContext Previous fill context.
	 * @param nextContext Current fill context.
	 */
	public ShowTableFillContextEdit(ShowEditorActivity activity, TableCell tableCell, TableFillContext previousContext, TableFillContext nextContext) {
		// Both contexts are kept by reference. Undo and redo set these same objects back on the
		// cell.
		super(activity);
		this.tableCell = tableCell;
		this.previousContext = previousContext;
		this.nextContext = nextContext;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		
		// A null context or cell makes this step do nothing, so the fill stays as it is.
		if (this.previousContext != null && this.tableCell != null) {
			this.tableCell.getTableCellProperties().setFillContext(this.previousContext);
		}
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		
		if (this.nextContext != null && this.tableCell != null) {
			this.tableCell.getTableCellProperties().setFillContext(this.nextContext);
		}
	}
}
