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
 * UndoableEdit to manage insertion of table cells.
 */
public class ShowTableInsertCellsEdit extends SUndoableEdit {
	private static final long serialVersionUID = 1L;

	/** Previous TableGrid instance. */
	private TableGrid prevGrid;
	/** Previous RowList instance. */
	private TableElementList prevRowList;
	
	/** Current TableGrid instance. */
	private TableGrid currentGrid;
	/** Current RowList instance. */
	private TableElementList currentRowList;
	
	/** ArrayList representing the cells to be selected after undo. */
	private ArrayList prevSelectedIndices;
	/** ArrayList representing the cells to be selected after redo. */
	private ArrayList currentSelectedIndices;
	
	/** Table shape. */
	private ShowTableShape table;
	
	/**
	 * Constructor.
	 * 
	 * @param activity ShowEditorActivity instance.
	 * @param table ShowTableShape instance.
	 * @param prevGrid Previous TableGrid instance.
	 * @param prevRowList Previous RowList instance.
	 * @param currentGrid Current TableGrid instance.
	 * @param currentRowList Current RowList instance.
	 * @param prevSelectedIndices ArrayList representing the cells to be selected after undo.
	 * @param currentSelectedIndices ArrayList representing the cells to be selected after redo.
	 */
	public ShowTableInsertCellsEdit(ShowEditorActivity activity, ShowTableShape table, TableGrid prevGrid, TableElementList prevRowList, TableGrid currentGrid, TableElementList currentRowList, ArrayList prevSelectedIndices, ArrayList currentSelectedIndices) {
		super(activity);
		
		this.table = table;
		
		this.prevGrid = prevGrid;
		this.prevRowList = prevRowList;
		
		this.currentGrid = currentGrid;
		this.currentRowList = currentRowList;
		
		this.prevSelectedIndices = prevSelectedIndices;
		this.currentSelectedIndices = currentSelectedIndices;		
	}
	
	/**
	 * Restore selection from the list of indices provided.
	 * @param indices List of indices
	 */
	private void restoreSelection(ArrayList indices) {		
		// restore selection
		for (Iterator it = indices.iterator(); it.hasNext();) {
			Integer[] idx = (Integer[])it.next();
			
			TableRow targetRow = (TableRow)this.table.getTableRowList().get(idx[0]);
			TableCell targetCell = (TableCell)targetRow.getTableCellList().get(idx[1]);
			targetCell.setSelected(true);
		}
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		// Unlike merge and split, this edit does not refresh the tracker or the table menu.
		super.undo();
		ShowTableUtils.deselectAllCells(this.table, false);
		
		// A null grid or row list leaves the table's current value in place, so only the parts
		// that were captured get swapped.
		if (this.prevGrid != null) {
			this.table.tableGrid = this.prevGrid;
		}
		
		if (this.prevRowList != null) {
			this.table.setTableRowList(this.prevRowList);
		}
		
		// Optimizing runs before selection is restored, because selection indexes into the final
		// row list.
		TableOptimizeHandler.optimize(this.table);
		this.restoreSelection(this.prevSelectedIndices);	
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		ShowTableUtils.deselectAllCells(this.table, false);
		
		if (this.currentGrid != null) {
			this.table.tableGrid = this.currentGrid;
		}
		
		if (this.currentRowList != null) {
			this.table.setTableRowList(this.currentRowList);
		}
		
		TableOptimizeHandler.optimize(this.table);
		this.restoreSelection(this.currentSelectedIndices);		
	}
}
