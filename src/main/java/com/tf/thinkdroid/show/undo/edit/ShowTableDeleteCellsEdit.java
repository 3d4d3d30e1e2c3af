package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Undoable edit to manage deletion of table cells.
 */
public class ShowTableDeleteCellsEdit extends SUndoableEdit {
	private static final long serialVersionUID = 1L;
	
	/** Previous TableGrid instance. */
	private TableGrid previousTableGrid;
	/** Next TableGrid instance. */
	private TableGrid nextTableGrid;
	
	/** Previous TableElementList instance. */
	private TableElementList previousTableRowList;
	/** Runtime TableElementList instance. */
	private TableElementList currentTableRowList;
	
	/** Previous selected indices. */
	private ArrayList prevIndices;
	/** Current selected indices. */
	private ArrayList currentIndices;
	
	/** Table shape. */
	private ShowTableShape table;
	
	/**
	 * Restore selection from the list of indices provided.
	 * @param indices List of indices
	 */
	private void restoreSelection(ArrayList indices) {
		// Assumes tracker 0 is showing this table and carries a TableTouchHandler as its extra
		// data. Otherwise the cast fails.
		ShapeTracker tracker = ((ShapeTracker) ((ShowEditorActivity) this.activity).getShapeTrackerGroup().getTracker(0));
		
		// update renderer
		TableTouchHandler touchHandler = (TableTouchHandler)tracker.getExtraData();
		// Re-attaching lets the renderer recompute geometry for the swapped row list. The table
		// bounds are then copied back from it.
		touchHandler.attachShape((IShape) this.table);
		TableGeometry renderer = touchHandler.renderer;
		// Renderer bounds are in scaled view units. Unscaling and rounding turns them back into
		// whole document units.
		int x = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.getX()));
		int y = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.getY()));
		int w = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.getWidth()));
		int h = Math.round(ShowUtils.unscaleDimension(renderer.tableBounds.getHeight()));		
		this.table.setBounds(new RectangularBounds(new Rectangle(x, y, w, h)));
		
		// restore selection
		for (Iterator it = indices.iterator(); it.hasNext();) {
			Integer[] idx = (Integer[])it.next();
			
			Integer idx0 = idx[0];
			Integer idx1 = idx[1];
			
			// Saved indices may point past the restored table, so they are clamped to the last row
			// and column. For example, row 5 in a 4-row table becomes row 3.
			if (idx0 >= this.table.getRowSize()) {
				idx0 = this.table.getRowSize() - 1;
			}
			if (idx1 >= this.table.getColumnSize()) {
				idx1 = this.table.getColumnSize() - 1;
			}
			
			TableRow targetRow = (TableRow)this.table.getTableRowList().get(idx0);
			TableCell targetCell = (TableCell)targetRow.getTableCellList().get(idx1);
			targetCell.setSelected(true);
		}
		
		// update menu button
		boolean hasMultiSelection = ShowTableUtils.hasMultipleSelectedCells(this.table);
		ShowTableUtils.updateTableMenu((ShowEditorActivity)this.activity, hasMultiSelection);
	}
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param table ShowTableShape instance.
	 * @param previousTableGrid tableGrid before deletion of rows/cols.
	 * @param nextTableGrid tableGrid after deletion of rows/cols.
	 * @param previousTableRowList rowList before deletion of rows/cols.
	 * @param runtimeTableRowList rowList after deletion of rows/cols.
	 * @param prevIndices selection before deletion of rows/cols.
	 * @param currentIndices selection after deletion of rows/cols.
	 */
	public ShowTableDeleteCellsEdit(ShowEditorActivity activity, ShowTableShape table, TableGrid previousTableGrid, TableGrid nextTableGrid, TableElementList previousTableRowList, TableElementList runtimeTableRowList, ArrayList prevIndices, ArrayList currentIndices) {
		super(activity);
		
		this.table = table;
		
		this.previousTableGrid = previousTableGrid;
		this.nextTableGrid = nextTableGrid;
		
		this.previousTableRowList = previousTableRowList;
		this.currentTableRowList = runtimeTableRowList;
		
		this.prevIndices = prevIndices;
		this.currentIndices = currentIndices;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		// Cells are deselected before the row list is swapped, so cells in the outgoing list do
		// not stay selected.
		ShowTableUtils.deselectAllCells(this.table, false);		
		this.table.setTableRowList(this.previousTableRowList);
		this.table.tableGrid = this.previousTableGrid;
		// Optimizing runs after both the row list and the grid are replaced, so it sees one
		// consistent pair.
		TableOptimizeHandler.optimize(this.table);
		
		// Selection is restored only after optimizing, because it reads the final row and column
		// counts.
		this.restoreSelection(this.prevIndices);
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		ShowTableUtils.deselectAllCells(this.table, false);	
		this.table.setTableRowList(this.currentTableRowList);
		this.table.tableGrid = this.nextTableGrid;
		TableOptimizeHandler.optimize(this.table);
		
		this.restoreSelection(this.currentIndices);
	}
}
