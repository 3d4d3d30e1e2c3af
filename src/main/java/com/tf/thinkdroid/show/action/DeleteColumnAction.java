/*
 * Deletes the table columns covered by the current cell selection. Work starts from the first
 * shape in the drawing model, which is treated as a table. If the selection reaches from the first
 * grid column to the last, the whole table shape is removed instead. Otherwise the grid and row
 * list are copied before and after AbstractTableDeleteAction.deleteColumns runs, and the pair is
 * recorded as one ShowTableDeleteCellsEdit. Then cells are reselected in the column that now sits
 * where the selection began. Repeats within minInterval of the last successful run are dropped.
 * The base refreshSizeHandles then updates the popup.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableDeleteCellsEdit;

import java.util.ArrayList;
import java.util.List;

public final class DeleteColumnAction
		extends AbstractTableDeleteAction {

	/**
	 * The field is static, so every instance shares the time of the last applied column deletion.
	 */
	private static long lastActionTime = -1;
	private final int minInterval;
	public DeleteColumnAction(ShowEditorActivity activity, int id) {
		super(activity, R.id.ID_CHECKBOX_MENU_ITEM_DELETE_COLUMN);
		minInterval =200;
	}
	
	@Override
	protected final boolean refreshSizeHandles(final List items, final Float value, ActionParams params) {
		
		boolean canApply = true;
		ShowActivity activity = this.getShowActivity();
		ShapeCollection collection = activity.getDrawingModel();
		
		IShape shape = null;
		if (collection.size() > 0) {
			shape = collection.getShape(0);
		}
		
		// When the first shape is not a table, nothing is deleted, but the base refresh still
		// runs.
		if (!(shape instanceof ShowTableShape)) {
		} else {
			ShowTableShape tableShape = (ShowTableShape) shape;
			// if every column is selected, the whole table is deleted
			ArrayList<Integer[]> selectedIndices = ShowTableUtils.getSelectedCellIndices(tableShape);
			int firstColumn = selectedIndices.get(0)[1];
			int lastRow = selectedIndices.get(selectedIndices.size() - 1)[0];
			int lastColumn = selectedIndices.get(selectedIndices.size() - 1)[1];
			// lastCX is one past the last grid column the selection covers, found by adding the
			// last selected cell's grid span. For example, a last cell at column 2 with span 2
			// gives lastCX = 4.
			int lastCX = lastColumn + ((TableCell) ((TableRow) tableShape.getTableRowList().get(lastRow)).getTableCellList().get(lastColumn)).getGridSpan();
			int columnSpan = firstColumn;
			int columnSize = tableShape.tableGrid.getGridColumnList().size();
			long currActionTime = System.currentTimeMillis();
			// This case means the selection covers every grid column. For example, firstColumn 0
			// and lastCX 4 on a 4-column grid removes the whole shape and clears the selection.
			// This check comes before the interval test, so removing the whole table is never
			// throttled.
			if (columnSpan == 0 && lastCX == columnSize) {
				UndoManager2 undoManager = ((ShowEditorActivity)activity).getUndoManager2();
				boolean updating = undoManager != null ? true : false ;

				if (updating) {
					undoManager.undoGroup.start();
				}
				activity.getCurrentSlide().getShapes().removeShape(tableShape);
				activity.getSlideController().setSelectedShapes(null, true);				
				if (updating) {
					undoManager.undoGroup.finish();
					undoManager.undoGroup.flush();
				}
			} else if (lastActionTime > 0 && ((currActionTime-lastActionTime) <= minInterval) && (currActionTime-lastActionTime)  >= 0) {
				// ignore a repeated request within the minimum interval
				canApply = false;
				
			} else {
				// The grid and row list are copied before deletion so the undo edit can restore
				// them.
				final TableGrid oldGrid = tableShape.tableGrid.copyTableGrid();
				final TableElementList cellsParams = tableShape.getTableRowList().copyList();
				ArrayList<Integer[]> other = new ArrayList<Integer[]>();	
				UndoManager2 undoManager;
				if (getShowActivity() instanceof ShowEditorActivity) {
					undoManager = ((ShowEditorActivity)getShowActivity()).getUndoManager2();
					if (undoManager != null) {
						undoManager.beginBatch();
					}
				} else {
					undoManager = null;
				}
				try {
					// The selected cells in the first deleted column are recorded for the undo
					// edit before that column is removed.
					for (int i = 0; i < tableShape.getTableRowList().size(); i++) {
						TableRow tRow = (TableRow) tableShape.getTableRowList().get(i);
						TableElementList alTE = tRow.getTableCellList();
						TableCell tC = (TableCell)alTE.get(columnSpan);
						if (tC.isSelected()) {
							other.add(new Integer[] {i, columnSpan});	
						}
					}
					AbstractTableDeleteAction.deleteColumns(tableShape, columnSpan, lastCX);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				TableGrid newGrid = tableShape.tableGrid.copyTableGrid();
				TableElementList cellsParams1 = tableShape.getTableRowList().copyList();
				if (undoManager != null) {
					ShowTableDeleteCellsEdit edit = new ShowTableDeleteCellsEdit(
							(ShowEditorActivity)activity, tableShape, oldGrid, newGrid, cellsParams, cellsParams1,			
							other, selectedIndices);
		            undoManager.addEdit(edit);
		            undoManager.endBatch();	 	
				}
				
                try {
                    // After deletion, the column that followed the deleted range sits at the first
                    // selected column index. If that index now equals the column count, the
                    // selection steps back to the last remaining column.
                    int cs = selectedIndices.get(0)[1];
                    
                    if (cs == tableShape.getColumnSize()) cs--;
                    
                    for (Integer[] indices : selectedIndices) {
                        int row = indices[0];
                        TableRow tRow = (TableRow) tableShape.getTableRowList().get(row);
                        TableElementList alTE = tRow.getTableCellList();
                        // Cells are reselected by the rows of the original selection, so a row
                        // that no longer has a cell at cs throws; the exception is printed and
                        // ignored.
                        TableCell tC = (TableCell) alTE.get(cs);
                        tC.setSelected(true);
                    }
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
			}
			
		}
		
		boolean fire = false;
		if (canApply) {
			fire = super.refreshSizeHandles(items, value, params);
			// The timestamp is updated only after a deletion that was actually applied, so dropped
			// repeats do not push the window forward.
			lastActionTime = System.currentTimeMillis();
			
		}
		return fire;
		
	}
	
	@Override
	protected final Object createSelection (Object target) {
		return null;
	}
	
	@Override
	protected final boolean applyItems (final List items, final Object value, final ActionParams params) {
		// The value must be a Float or null, because it is passed on as one.
		return this.refreshSizeHandles(items, (Float)value, params);
	}
	
	@Override
	protected final void showDialog (Context context, Object target) {
		int actionId = (Integer)target;
		this.finishWithSelection(actionId);
	}
	
}
