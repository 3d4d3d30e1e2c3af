package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Undoable edit to manage splitting of selected table cells.
 */
public class ShowTableSplitEdit extends SUndoableEdit {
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
	/** Count of row split. */
	private int rowSplitCount;
	/** Count of col split. */
	private int colSplitCount;
	
	/** Table shape. */
	private ShowTableShape table;
	
	/**
	 * Refresh the edit box position.
	 */
	private void refreshTable() {
		ShapeTracker tracker = ((ShapeTracker) ((ShowEditorActivity) this.activity).getShapeTrackerGroup().getTracker(0));
		
		// update renderer
		TableTouchHandler touchHandler = (TableTouchHandler)tracker.getExtraData();
		touchHandler.attachShape((IShape) this.table);
		
		// update menu button
		boolean hasMultiSelection = ShowTableUtils.hasMultipleSelectedCells(this.table);
		ShowTableUtils.updateTableMenu((ShowEditorActivity)this.activity, hasMultiSelection);
	}
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param table ShowTableShape instance.
	 * @param selectedIndices ArrayList instance of selected indices.
	 * @param rowSplitCount Count of row split.
	 * @param colSplitCount Count of col split.
	 * @param previousTableGrid previous table grid instance.
	 * @param nextTableGrid table grid instance for next insertion of undo/redo.
	 * @param previousTableRowList previous TableRowList instance.
	 * @param nextTableRowList TableRowList instance for next insertion of undo/redo.
	 */
	public ShowTableSplitEdit(ShowEditorActivity activity, ShowTableShape table, ArrayList selectedIndices, int rowSplitCount, int colSplitCount, TableGrid previousTableGrid, TableGrid nextTableGrid, TableElementList previousTableRowList, TableElementList nextTableRowList) {
		super(activity);
		
		this.table = table;
		
		this.previousTableGrid = previousTableGrid;
		this.nextTableGrid = nextTableGrid;
		
		this.previousTableRowList = previousTableRowList;
		this.nextTableRowList = nextTableRowList;
		
		this.selectedIndices = selectedIndices;
		
		this.rowSplitCount = rowSplitCount;
		this.colSplitCount = colSplitCount;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		
		this.table.setTableRowList(this.previousTableRowList);
		this.table.tableGrid = this.previousTableGrid;
		// Optimizing runs after both the row list and the grid are swapped, and before indices are
		// used.
		TableOptimizeHandler.optimize(this.table);
		
		// Deselecting comes after the swap, so it acts on the restored cells.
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
		Integer[] s0 = (Integer[])this.selectedIndices.get(0);
		// The first and last saved indices are taken as the top-left and bottom-right corners of
		// the original selection.
		Integer[] s1 = (Integer[])this.selectedIndices.get(this.selectedIndices.size() - 1);
		Integer r0 = s0[0];
		Integer c0 = s0[1];
		Integer r1 = s1[0];
		Integer c1 = s1[1];
		
		// The selection grows by the split counts. For example, rows 1 to 2 split by 3 give 6
		// rows, so rows 1 to 6 are reselected.
		int rowRange = (r1 - r0 + 1) * this.rowSplitCount;
		int colRange = (c1 - c0 + 1) * this.colSplitCount;
		
		// Every cell in the enlarged block must exist in the split row list, or get throws.
		for (int rIdx = r0; rIdx < r0 + rowRange; rIdx++) {
			for (int cIdx = c0; cIdx < c0 + colRange; cIdx++) {
				TableRow targetRow = (TableRow)this.table.getTableRowList().get(rIdx);
				TableCell targetCell = (TableCell)targetRow.getTableCellList().get(cIdx);
				targetCell.setSelected(true);		
			}
		}
		
		// update renderer
		this.refreshTable();		
	}
}
