/*
 * Deletes the table rows covered by the current cell selection, working on the first shape in the
 * drawing model. If the selection runs from row 0 through the last row, the whole table shape is
 * removed. Otherwise the grid and row list are copied before and after
 * AbstractTableDeleteAction.deleteRows runs, and the pair is stored as one
 * ShowTableDeleteCellsEdit inside an undo batch. Cells are then reselected in the row that took
 * the first selected row's place. A static timestamp drops repeats within minInterval of the last
 * applied run, and the base refresh then updates the popup.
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

public final class DeleteRowAction
		 extends AbstractTableDeleteAction {
	
	/**
	 * The field is static, so every instance shares the time of the last applied row deletion.
	 */
	private static long lastActionTime = -1;
	private final int minInterval;
	public DeleteRowAction(ShowEditorActivity activity, int id) {
		super(activity, R.id.ID_CHECKBOX_MENU_ITEM_DELETE_ROW);
		minInterval = 200;
	}
	
	@Override
	protected final boolean refreshSizeHandles(final List items, final Float value, ActionParams params) {
		ShowActivity activity = this.getShowActivity();
		ShapeCollection collection = activity.getDrawingModel();
		
		IShape shape = null;
		if (collection.size() > 0) {
			shape = collection.getShape(0);
		}
		
		boolean canApply = true;
		// When the first shape is not a table, nothing is deleted, but the base refresh still
		// runs.
		if (!(shape instanceof ShowTableShape)) {
		} else {
			
			ShowTableShape tableShape = (ShowTableShape) shape;
			
			ArrayList<Integer[]> selectedIndices = ShowTableUtils.getSelectedCellIndices(tableShape);
			int firstRow = selectedIndices.get(0)[0];
			int lastRow = selectedIndices.get(selectedIndices.size() - 1)[0];
			int lastColumn = selectedIndices.get(selectedIndices.size() - 1)[1];
			// lastCY is one past the last row the selection covers, found from the row span of the
			// last selected cell. For example, a last cell in row 3 with span 2 gives lastCY = 5.
			int lastCY = lastRow + ((TableCell) ((TableRow) tableShape.getTableRowList().get(lastRow)).getTableCellList().get(lastColumn)).getRowSpan();
			int rowSpan = firstRow;
			int rowSize = tableShape.getRowSize();
			
			long currActionTime = System.currentTimeMillis();
			
			// Selecting from row 0 through the last row removes the whole shape. This check comes
			// before the interval test, so it is never throttled.
			if (rowSpan == 0 && lastCY == rowSize) {
				UndoManager2 undoManager = ((ShowEditorActivity)activity).getUndoManager2();
				boolean updating = undoManager != null ? true : false ;
				if (updating) {
					undoManager.undoGroup.start();
				}
				// 모든 행이 지워지는 경우라면 테이블을 통채로 삭제한다.
				activity.getCurrentSlide().getShapes().removeShape(tableShape);
				activity.getSlideController().setSelectedShapes(null, true);
				
				if (updating) {
					undoManager.undoGroup.finish();
					undoManager.undoGroup.flush();
				}
			} else if (lastActionTime > 0 && ((currActionTime-lastActionTime) <= minInterval) && (currActionTime-lastActionTime) >= 0) {
				// ignore a repeated request within the minimum interval
				canApply = false;
			} else {
				final TableGrid oldGrid = tableShape.tableGrid.copyTableGrid();
				final TableElementList cellsParams = tableShape.getTableRowList().copyList();
				ArrayList<Integer[]> other = new ArrayList<Integer[]>();
				UndoManager2 undoManager = null;
				boolean updating = false;
				
				// The activity is cast to ShowEditorActivity without a type check, so a plain
				// ShowActivity throws here.
				undoManager = ((ShowEditorActivity)this.getShowActivity()).getUndoManager2();
				if (undoManager != null) {
					updating = true;
					undoManager.beginBatch();
				}	
				
				try {
					// The selected cells of the first deleted row are recorded for the undo edit
					// before the row is removed.
					TableRow tRow = (TableRow) tableShape.getTableRowList().get(rowSpan);
					TableElementList alTE = tRow.getTableCellList();
					for (int i = 0; i < alTE.size(); i++) {
						TableCell tC = (TableCell)alTE.get(i);
						if (tC.isSelected()) {
							other.add(new Integer[] {rowSpan, i});	
						}
					}
					// Rows from rowSpan up to lastCY, not including lastCY, are removed. For
					// example, 1 and 3 removes the original rows 1 and 2.
					AbstractTableDeleteAction.deleteRows(tableShape,rowSpan, lastCY);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				
				final TableGrid newGrid = tableShape.tableGrid.copyTableGrid();
				final TableElementList cellsParams1 = tableShape.getTableRowList().copyList();

				if (updating) {
					ShowTableDeleteCellsEdit edit = new ShowTableDeleteCellsEdit(
							(ShowEditorActivity)activity, tableShape, oldGrid, newGrid, cellsParams, cellsParams1,			
							other, selectedIndices);
		            undoManager.addEdit(edit);
		            undoManager.endBatch();	 				
				}
				try {
                    // If the first selected index now equals the row count, the selection moves up
                    // to the new last row.
                    int rs = selectedIndices.get(0)[0];
                    
                    if (rs == tableShape.getRowSize().intValue()) rs--;
                    
                    // Each column of the original selection is reselected in that one row. Columns
                    // that no longer exist throw, and the exception is printed and ignored.
                    for (Integer[] indices : selectedIndices) {
                        int col = indices[1];
                        TableRow tRow = (TableRow) tableShape.getTableRowList().get(rs);
                        TableElementList alTE = tRow.getTableCellList();
                        TableCell tC = (TableCell) alTE.get(col);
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
			// Only applied deletions restart the interval window.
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
		return this.refreshSizeHandles(items, (Float)value, params);
	}
	
	@Override
	protected final void showDialog (Context context, Object target) {
		int actionId = (Integer)target;
		this.finishWithSelection(actionId);
	}
}
