package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Undoable edit to manage merging of selected table cells.
 */
public class ShowTableMergeEdit extends SUndoableEdit {
	private static final long serialVersionUID = 1L;
	
	/** Previous table grid instance. */
	private TableGrid previousTableGrid;
	/** Table grid instance for next insertion of undo/redo. */
	private TableGrid nextTableGrid;
	/** Previous TableRowList instance. */
	private TableElementList previousTableRowList;
	/** TableRowList instance for next insertion of undo/redo. */
	private TableElementList nextTableRowList;
	
	/** ArrayList instance of selected indices. */
	private ArrayList selectedIndices;
	
	/** Table shape. */
	private ShowTableShape table;
	
	/**
	 * Refresh the edit box position.
	 */
	private void refreshTable() {
		// update renderer: the table is laid out again and its slide drawn
		this.table.fireTableCellChangeEvent();
		((ShowEditorActivity) this.activity).invalidateActiveSlide();
		
		// update menu button
		boolean hasMultiSelection = ShowTableUtils.hasMultipleSelectedCells(this.table);
		ShowTableUtils.updateTableMenu((ShowEditorActivity)this.activity, hasMultiSelection);
	}
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param table ShowTableShape instance.
	 * @param selectedIndices ArrayList instance of selected indices.
	 * @param previousTableGrid previous table grid instance.
	 * @param nextTableGrid table grid instance for next insertion of undo/redo.
	 * @param previousTableRowList previous TableRowList instance.
	 * @param nextTableRowList TableRowList instance for next insertion of undo/redo.
	 */
	public ShowTableMergeEdit(ShowEditorActivity activity, ShowTableShape table, ArrayList selectedIndices, TableGrid previousTableGrid, TableGrid nextTableGrid, TableElementList previousTableRowList, TableElementList nextTableRowList) {
		super(activity);
		
		this.table = table;
		
		this.previousTableGrid = previousTableGrid;
		this.nextTableGrid = nextTableGrid;
		
		this.previousTableRowList = previousTableRowList;
		this.nextTableRowList = nextTableRowList;
		
		this.selectedIndices = selectedIndices;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		
		// The row list is set before the grid, and optimizing runs on the complete pair.
		this.table.setTableRowList(this.previousTableRowList);
		this.table.tableGrid = this.previousTableGrid;
		TableOptimizeHandler.optimize(this.table);
		
		// Deselecting happens after the swap, so it clears cells in the restored list.
		ShowTableUtils.deselectAllCells(this.table, false);
		
		// restore selection
		for (Iterator it = this.selectedIndices.iterator(); it.hasNext();) {
			Integer[] idx = (Integer[])it.next();
			
			Integer idx0 = idx[0];
			Integer idx1 = idx[1];
			
			TableRow targetRow = (TableRow)this.table.getTableRowList().get(idx0);
			TableCell targetCell = (TableCell)targetRow.getTableCellList().get(idx1);
			targetCell.setSelected(true);
		}
		
		// update renderer
		this.refreshTable();
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		
		// set next props
		this.table.setTableRowList(this.nextTableRowList);
		this.table.tableGrid = this.nextTableGrid;
		TableOptimizeHandler.optimize(this.table);
		
		ShowTableUtils.deselectAllCells(this.table, false);
		
		// restore selection
		Integer[] s = (Integer[])this.selectedIndices.get(0);
		Integer idx0 = s[0];
		Integer idx1 = s[1];
		
		TableRow targetRow = (TableRow)this.table.getTableRowList().get(idx0);
		TableCell targetCell = (TableCell)targetRow.getTableCellList().get(idx1);
		targetCell.setSelected(true);
		
		// update renderer
		this.refreshTable();	
	}
}
