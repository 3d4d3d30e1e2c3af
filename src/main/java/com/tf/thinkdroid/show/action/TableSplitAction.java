/*
 * Splits the selected cells of the table on the current slide into a chosen number of rows and
 * columns. A dialog offers two spinners of 1 to 5. applyItems reads the chosen pair, copies the
 * table grid and rows before and after, and runs a row phase (splitCellVertically) when more than
 * one row is asked for, then a column phase (splitCellHorizontally) when more than one column is.
 * Each splitter either breaks an existing merged span at boundaries near equal shares
 * (splitVerticalSpan, splitHorizontalSpan) or inserts rows or columns through insertCells and
 * splitRows or splitColumns, which merge the cells outside the split range across the new row or
 * column. The result is stored as one ShowTableSplitEdit in the undo manager and the slide is
 * redrawn.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.ShowTableUtils.AddDirection;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableResizeHandle;
import com.tf.thinkdroid.show.undo.ShowTextEditListener;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableSplitEdit;
import com.tf.thinkdroid.spopup.v2.TabPopup;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * It is the action instance to split a cell.
 */
public final class TableSplitAction extends SelectDialogAction {
	/**
	 * Builds a spinner with the given view id holding the Integer values 1 to 5;
	 * getDialogSelection finds it by that id and casts the selected item back to Integer, so the
	 * items must stay Integer objects.
	 */
	private static Spinner createCountSpinner(Context context, int id) {
		Spinner spinner = new Spinner(context);
		spinner.setPadding(0, 0, 0, 0);
		spinner.setId(id);
		List items = new ArrayList();
		for (int i = 1; i <= 5; i++) {
			items.add(i);
		}
		ArrayAdapter adp = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items);
		spinner.setAdapter(adp);
		return spinner;
	}

	/**
	 * Returns copies of the selected cell points (x is the row, y the column) plus, for every cell
	 * spanning several rows, one point per row it covers. The inner loop starts at j = 0, so such
	 * a cell's own point appears twice; the list is only used to mark cells selected and for
	 * contains checks, so repeats change nothing.
	 */
	private static ArrayList expandSelection(ShowTableShape table, ArrayList selectedCells) {
		ArrayList selectedCellList = new ArrayList();
		// fetch cell points for table selection
		for (Iterator iterator = selectedCells.iterator(); iterator.hasNext();) {
			Point cellPt = (Point) iterator.next();
			// getLocation returns a new Point, so later changes to list entries do not touch the
			// caller's points.
			Point copy = cellPt.getLocation();
			selectedCellList.add(copy);

			// fetch mergedcell point
			TableCell cell =
			        (TableCell) ((TableRow) table.getTableRowList().get(cellPt.x)).getTableCellList()
			                .get(cellPt.y);
			if (cell.getRowSpan().intValue() > 1) {
				for (int j = 0; j < cell.getRowSpan().intValue(); j++) {
					Point pt = new Point(cellPt.x + j, cellPt.y);
					selectedCellList.add(pt);
				}
			}
		}
		return selectedCellList;
	}

	/**
	 * Breaks a horizontal merge just after column col in the given row: the cell at col + 1
	 * becomes an owner spanning itself and the merged cells that follow it, and the nearest owner
	 * at or before col loses that many columns. Example: owner at column 2 with span 5, col = 3;
	 * columns 5 and 6 are merged, so column 4 gets span 3, and the scan back from column 3 reaches
	 * column 2, whose span drops to 2. The backward scan goes no lower than minimumCol.
	 */
	private static void splitHorizontalSpan(ShowTableShape table, int row, int col, int minimumCol) {
		TableElementList rowList = table.getTableRowList();
		TableRow rowChild = (TableRow) rowList.get(row);
		TableElementList cellList = rowChild.getTableCellList();

		// No column follows the last one, so there is nothing to split off.
		if (col == table.getColumnSize().intValue() - 1) {
			return;
		}
		// split horizontal merged cells
		TableCell targetCell = (TableCell) cellList.get(col + 1);
		int gridSpan = 1;
		for (int i = col + 2; i <= table.getColumnSize().intValue() - 1; i++) {
			TableCell next = (TableCell) cellList.get(i);
			if (next.isHorizontalMerge()) {
				gridSpan++;
			} else {
				break;
			}
		}
		targetCell.setHorizontalMerge(false);
		targetCell.setGridSpan(gridSpan);
		// descenting backward
		while (true) {
			// The scan starts at col itself rather than col - 1, so an owner sitting exactly at
			// col is also found.
			int backPointer = col - 1;
			TableCell backward = (TableCell) cellList.get(col);
			Integer i = Integer.valueOf(backward.getGridSpan().intValue());
			if (i.compareTo(Integer.valueOf(1)) > 0) {
				backward.setGridSpan(i.intValue() - gridSpan);
				return;
			}
			if (backPointer < minimumCol) {
				return;
			}
			col = backPointer;
		}
	}

	/**
	 * Returns the on-screen rectangle of one cell as computed by the laid-out TableGeometry,
	 * truncated to whole numbers. The table size is converted to view units first, so results are
	 * in view units, not model units; the split loops call layoutTable again after each insertion
	 * so later measurements follow the new rows and columns.
	 */
	private static RectangularBounds measureCellBounds(
	        ShowTableShape table,
	        int row,
	        int col,
	        TableGeometry tableGeom,
	        boolean changeColumn) {
		RectangularBounds tableBounds = (RectangularBounds) table.getBounds();
		float oriWidth = ShowUtils.toViewSize(tableBounds.getWidth());
		float oriHeight = ShowUtils.toViewSize(tableBounds.getHeight());
		TableElementList cellList = ((TableRow) table.getTableRowList().get(row)).getTableCellList();
		Rectangle2D cellRect = tableGeom.getCellRect(cellList, oriWidth, oriHeight, row, col, changeColumn);
		RectangularBounds cginBounds =
		        new RectangularBounds(new Rectangle(
		                (int) cellRect.getX(),
		                (int) cellRect.getY(),
		                (int) cellRect.getWidth(),
		                (int) cellRect.getHeight()));
		return cginBounds;
	}

	/**
	 * Inserts colSpan rows or columns next to pointTo through ShowTableUtils, passing the editor's
	 * text-edit listener, and returns the index where the new ones start. A null pointTo means the
	 * table edge: the end for Right and Below, index 0 for Left and Upper. Example: Right with
	 * pointTo (2, 3) and colSpan 1 inserts at column 4 with column 3 as the reference.
	 */
	private int insertCells(ShowTableShape table, Point pointTo, AddDirection direction, int colSpan) {
		int currentPt = 0;
		switch (direction) {
			case Right :
				if (pointTo == null) {
					currentPt = table.getColumnSize().intValue();
					break;
				}
				currentPt = pointTo.y + colSpan;
				break;
			case Left :
				if (pointTo == null) {
					currentPt = 0;
					break;
				}
				currentPt = pointTo.y > 0 ? pointTo.y : 0;
				break;
			case Upper :
				if (pointTo == null) {
					currentPt = 0;
					break;
				}
				currentPt = pointTo.x > 0 ? pointTo.x : 0;
				break;
			case Below :
				if (pointTo == null) {
					currentPt = table.getRowSize().intValue();
					break;
				}
				currentPt = pointTo.x + colSpan;
				break;
			default :
				currentPt = -1;
				break;
		}

		ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
		ShowTextEditListener stel = editor.getUndoManager2().textEditListener;
		// The reference index passed first is the row or column beside the insert point: the last
		// one covered by colSpan for Below and Right, the first for Upper and Left.
		switch (direction) {
			case Upper :
				ShowTableUtils.insertRows(stel, table, ((pointTo != null) ? pointTo.x : 0), currentPt, colSpan);
				break;
			case Below :
				ShowTableUtils.insertRows(stel, table, ((pointTo == null) ? table.getRowSize().intValue() - 1
				        : pointTo.x + colSpan - 1), currentPt, colSpan);
				break;
			case Right :
				ShowTableUtils.insertColumns(stel, table, ((pointTo == null) ? table.getColumnSize().intValue() - 1
				        : pointTo.y + colSpan - 1), currentPt, colSpan);
				break;
			case Left :
				ShowTableUtils.insertColumns(stel, table, ((pointTo != null) ? pointTo.y : 0), currentPt, colSpan);
				break;
			default :
				break;
		}
		// Listeners are told the table size changed once the insertion is done.
		table.fireTableBoundsChangeEvent();
		return currentPt;
	}

	/**
	 * Splits column tl.y in two for rows tl.x to br.x (in either order) by inserting one column
	 * after it. The split column takes width, and the new one takes the old width minus width,
	 * each at least HANDLE_MARGIN; both callers here pass columnCount 2 and a non-null width. Rows
	 * outside the range get the new column merged into their cell, so only rows in range show two
	 * cells. Example: column 3 is 900 wide and width is 600, so column 3 becomes 600 and the new
	 * column 4 becomes 300.
	 */
	private void splitColumns(
	        int columnCount,
	        ShowTableShape table,
	        Point tl,
	        Point br,
	        Integer width,
	        TableGeometry tg) {
		Integer rowSrt;
		Integer rowEnd;
		if (tl.x < br.x) {
			rowSrt = tl.x;
			rowEnd = br.x;
		} else {
			rowSrt = br.x;
			rowEnd = tl.x;
		}
		Long cellWidth;
		if (width != null) {
			cellWidth = Long.valueOf(width.longValue());
		} else {
			RectangularBounds cellBounds = measureCellBounds(table, tl.x, tl.y, tg, false);
			cellWidth = Long.valueOf(cellBounds.getIntWidth() / 2);
		}

		// Widths are copied before the insert because the loops below redistribute them over the
		// new column list.
		TableElementList originalColList = table.tableGrid.copyTableGrid().getGridColumnList();
		insertCells(table, tl, AddDirection.Right, 1);
		TableElementList newColList = table.tableGrid.getGridColumnList();

		// fill the column width
		for (int ci = 0, nci = 0; nci < originalColList.size(); nci++) {
			// Copies original widths into the new list, skipping index tl.y when columnCount is 2,
			// so original column tl.y lands on tl.y + 1 and later columns shift by one. Slots tl.y
			// to tl.y + columnCount - 1 are then overwritten by the next loop.
			if (ci >= newColList.size()) {
				break;
			}
			// skip the newly inserted columns
			for (; !(ci < tl.y || ci >= tl.y + columnCount - 1); ci++) {
				;
			}
			TableGridColumn swapCol = (TableGridColumn) originalColList.get(nci);
			((TableGridColumn) newColList.get(ci)).setWidth(swapCol.getWidth().copy());
			ci++;
		}

		// adjust the column width
		for (int c = tl.y; c < tl.y + columnCount; c++) {
			Long cinWidth;
			// The first split column takes cellWidth and each other one takes the original width
			// of tl.y minus cellWidth.
			if (c == tl.y) {
				cinWidth = cellWidth;
			} else {
				cinWidth =
				        Long.valueOf(((TableGridColumn) originalColList.get(tl.y)).getWidth().getValue()
				                .longValue() - cellWidth.longValue());
			}
			// The clamp can make the split columns wider together than the original; the table
			// width below is summed from the columns, so it follows.
			if (cinWidth.longValue() < TableResizeHandle.HANDLE_MARGIN) { // case : too small
				cinWidth = Long.valueOf(TableResizeHandle.HANDLE_MARGIN);
			}
			((TableGridColumn) newColList.get(c)).setWidth(STCoordinate.valueOf(cinWidth));
		}

		// set the new width of Shape
		int tableWidth = 0;
		// The shape width is the sum of all grid column widths, in model units.
		for (Iterator iterator = table.tableGrid.getGridColumnList().iterator(); iterator.hasNext();) {
			TableGridColumn column = (TableGridColumn) iterator.next();
			tableWidth += column.getWidth().getValue().intValue();
		}
		((RectangularBounds) table.getBounds()).setWidth(tableWidth);

		// horizontal merge the splitted cells
		TableElementList rowList = table.getTableRowList();
		// Rows outside the split range mark the new columns as horizontally merged, so their cell
		// in column tl.y keeps covering the same area.
		for (int rcnt = 0; rcnt < table.getRowSize(); rcnt++) {
			TableElementList cellList = ((TableRow) rowList.get(rcnt)).getTableCellList();
			if (rcnt < rowSrt.intValue() || rcnt > rowEnd.intValue()) {
				for (int i = tl.y + 1; i < tl.y + columnCount; i++) {
					((TableCell) cellList.get(i)).setHorizontalMerge(true);
				}
			}
		}
		// unmerge the handled cell
		nextRow:
		for (int rcnt = 0; rcnt < table.getRowSize(); rcnt++) {
			TableElementList cellList = ((TableRow) rowList.get(rcnt)).getTableCellList();
			TableCell target = (TableCell) cellList.get(tl.y);
			// Rows inside the range must end with separate cells at tl.y and tl.y + 1.
			if (rcnt >= rowSrt.intValue() && rcnt <= rowEnd.intValue()) {
				if (target.getGridSpan().intValue() > 1) { // case : the cell is merged horizontally
					// The span moves one column right: the new cell at tl.y + 1 owns the rest and
					// tl.y becomes a single cell, e.g. span 3 becomes 1 at tl.y and 2 at tl.y + 1.
					TableCell twoInTarget = (TableCell) cellList.get(tl.y + 1);
					twoInTarget.setHorizontalMerge(false);
					twoInTarget.setGridSpan(target.getGridSpan().intValue() - 1);
					target.setGridSpan(1);
				} else if (target.isHorizontalMerge()) {
					// Column tl.y lies inside another cell's merge, so tl.y + 1 becomes an owner
					// over itself and the merged cells after it, and the nearest owner to the left
					// is shortened by that count, as in splitHorizontalSpan.
					TableCell twoInTarget = (TableCell) cellList.get(tl.y + 1);
					// calculate the gridspan of down cell
					int gridSpan = 1;
					for (int col = tl.y + 2; col <= table.getColumnSize().intValue() - 1; col++) {
						TableCell nextCell = (TableCell) cellList.get(col);
						if (nextCell.isHorizontalMerge()) {
							gridSpan++;
						} else {
							break;
						}
					}
					twoInTarget.setHorizontalMerge(false);
					twoInTarget.setGridSpan(gridSpan);
					// descent backward
					if (gridSpan > 1) {
						for (int i = tl.y - 1;; i--) {
							TableCell tmp = (TableCell) cellList.get(i);
							Integer backTmpSpan = Integer.valueOf(tmp.getGridSpan().intValue());
							if (backTmpSpan.compareTo(Integer.valueOf(1)) > 0) {
								tmp.setGridSpan(backTmpSpan.intValue() - gridSpan);
								break;
							}
						}
					}
				}
			} else if (target.getGridSpan().intValue() <= 1) {
				if (target.isHorizontalMerge()) {
					// find the last column of the merged area
					int col = tl.y + 1;
					while (col != table.getColumnSize().intValue()
					        && ((TableCell) ((TableRow) table.getTableRowList().get(rcnt)).getTableCellList().get(col))
					                .isHorizontalMerge()) {
						col++;
					}
					// lastCol is the last merged column of the run through the new column; the
					// owner found by scanning left is widened to reach it, e.g. owner at column 1
					// and lastCol 5 gives span 5, and the row is then done.
					int lastCol = col - 1;
					// widen the owner cell of the merged area
					for (int back = tl.y - 1;; back--) {
						TableCell owner =
						        (TableCell) ((TableRow) table.getTableRowList().get(rcnt)).getTableCellList().get(back);
						if (owner.getGridSpan().intValue() > 1) {
							owner.setGridSpan(lastCol - back + 1);
							continue nextRow;
						}
					}
				}
				// Span 2 covers the cell plus the one new merged column, matching columnCount 2.
				target.setGridSpan(2);
			}
		}
		table.fireTableCellChangeEvent();
	}

	private static TextView createLabel(Context context, int resid) {
		TextView label = new TextView(context);
		label.setText(resid);
		label.setTextAppearance(context, android.R.attr.textAppearanceMedium);
		label.setTextSize(20);
		return label;
	}

	/**
	 * Splits row tl.x in two for columns tl.y to br.y by inserting one row below it. Row tl.x gets
	 * height as its new height and the inserted row loses that much from its own height; cells
	 * outside the column range are merged down across the new row so only the range shows two
	 * cells. Both callers pass rows 2 and a non-null height.
	 */
	private void splitRows(
	        int rows,
	        ShowTableShape table,
	        Point tl,
	        Point br,
	        Integer height,
	        TableGeometry tg) {
		TableElementList rowList = table.getTableRowList();

		Integer colSrt;
		Integer colEnd;
		if (tl.y < br.y) {
			colSrt = tl.y;
			colEnd = br.y;
		} else {
			colSrt = br.y;
			colEnd = tl.y;
		}

		Long cellHeight;
		if (height != null) {
			cellHeight = Long.valueOf(height.longValue());
		} else {
			RectangularBounds cellBounds = measureCellBounds(table, tl.x, tl.y, tg, false);
			cellHeight = Long.valueOf(cellBounds.getIntHeight() / 2);
		}

		// insert new row
		insertCells(table, tl, AddDirection.Below, 1);
		TableRow row = (TableRow) rowList.get(tl.x);
		row.setRowHeight(STCoordinate.valueOf(cellHeight));
		TableElementList cellList = row.getTableCellList();
		// vertical merge the splitted cells
		for (int i = 0; i < cellList.size(); i++) {
			TableCell equalCell = (TableCell) cellList.get(i);
			// Inside the column range each cell must end as a separate cell in both rows.
			if (i >= colSrt.intValue() && i <= colEnd.intValue()) {
				if (equalCell.getRowSpan().intValue() > 1) { // case: unmerge the handled cell
					// The cell in the new row below takes over the span value and the split cell
					// becomes a single row.
					TableCell twoInTarget = (TableCell) ((TableRow) rowList.get(tl.x + 1)).getTableCellList().get(i);
					twoInTarget.setRowSpan(equalCell.getRowSpan());
					twoInTarget.setVerticalMerge(false);
					equalCell.setRowSpan(1);
				} else if (equalCell.isVerticalMerge()) {
					// The split cell continues a vertical merge from above; if the cell below also
					// continues it, that cell becomes the owner of the rest of the run (counted
					// from tl.x + 2 down) and the owner above is shortened by the same count.
					TableCell twoInTarget = (TableCell) ((TableRow) rowList.get(tl.x + 1)).getTableCellList().get(i);
					if (twoInTarget.isVerticalMerge()) {
						int rowSpan = 1;
						for (int rc = tl.x + 2; rc <= table.getRowSize().intValue() - 1; rc++) {
							TableRow cinNextRow = (TableRow) rowList.get(rc);
							equalCell = (TableCell) cinNextRow.getTableCellList().get(i);
							if (equalCell.isVerticalMerge()) {
								rowSpan++;
							} else {
								break;
							}
						}
						twoInTarget.setVerticalMerge(false);
						twoInTarget.setRowSpan(rowSpan);
						// descent backward
						for (int j = tl.x - 1;; j--) {
							TableElementList backList =
							        ((TableRow) table.getTableRowList().get(j)).getTableCellList();
							TableCell backward = (TableCell) backList.get(i);
							Integer backTmpSpan = Integer.valueOf(backward.getRowSpan().intValue());
							if (backTmpSpan.compareTo(Integer.valueOf(1)) > 0) {
								backward.setRowSpan(backTmpSpan.intValue() - rowSpan);
								break;
							}
						}
					}
				}
			} else {
				if (equalCell.getRowSpan().intValue() > 1) { // case: extend the merge over the new row
					int rowSpan = equalCell.getRowSpan().intValue();
					equalCell.setRowSpan(rowSpan + 1);
				} else {
					// A plain cell becomes a two-row owner covering the new row; a cell that only
					// continues a merge from above is left as it is.
					if (!equalCell.isVerticalMerge()) {
						equalCell.setRowSpan(2);
					}
				}
			}
		}

		// adjust the height
		for (int r = tl.x + 1; r < tl.x + rows; r++) {
			// With rows 2 only the inserted row tl.x + 1 is adjusted: its height drops by
			// cellHeight, and cells outside the column range are flagged as merged so their owners
			// above cover them.
			TableRow tmp = (TableRow) table.getTableRowList().get(r);
			tmp.setRowHeight(STCoordinate.valueOf(Long.valueOf(((TableRow) table.getTableRowList().get(r))
			        .getRowHeight().getValue().longValue() - cellHeight.longValue())));
			cellList = tmp.getTableCellList();
			for (int c = 0; c < cellList.size(); c++) {
				if (c < colSrt.intValue() || c > colEnd.intValue()) {
					((TableCell) cellList.get(c)).setVerticalMerge(true);
				}
			}
		}
		table.fireTableCellChangeEvent();

	}

	/**
	 * Makes the merged cell at (row, col) the owner of itself and the merged cells below it, and
	 * shortens the nearest owner above by that count. Unlike splitHorizontalSpan, row names the
	 * new owner itself, and the backward scan runs from row - 1 down to minimumRow. Example: owner
	 * at row 1 with span 5 and row = 3; rows 4 and 5 are merged, so row 3 gets span 3 and row 1's
	 * span drops to 2.
	 */
	private static void splitVerticalSpan(
	        ShowTableShape table,
	        int row,
	        int col,
	        int minimumRow) {
		int rowCount = table.getRowSize();

		TableElementList rowList = table.getTableRowList();
		TableRow targetRow = (TableRow) rowList.get(row);
		TableCell targetCell = (TableCell) targetRow.getTableCellList().get(col);

		// A cell that owns its rows, or stands alone, has nothing to split.
		if (!targetCell.isVerticalMerge()) {
			return;
		}

		// split vertical merged cells
		int rowSpan = 1;
		TableCell twoInTarget;
		TableRow nextRow;
		for (int rc = row + 1; rc <= rowCount - 1; rc++) {
			nextRow = (TableRow) rowList.get(rc);
			twoInTarget = (TableCell) nextRow.getTableCellList().get(col);
			if (twoInTarget.isVerticalMerge()) {
				rowSpan++;
			} else {
				break;
			}
		}
		targetCell.setVerticalMerge(false);
		targetCell.setRowSpan(rowSpan);
		// descent backward
		int backPointer = row - 1;
		Integer backwardRowSpan;
		TableRow backForm;
		do {
			int tmp = backPointer;
			backPointer = tmp - 1;
			backForm = (TableRow) rowList.get(tmp);
			TableCell backward = (TableCell) backForm.getTableCellList().get(col);
			backwardRowSpan = Integer.valueOf(backward.getRowSpan().intValue());
			if (backwardRowSpan.compareTo(Integer.valueOf(1)) > 0) {
				backward.setRowSpan(backwardRowSpan.intValue() - rowSpan);
				break;
			}
			if (backPointer < minimumRow) {
				break;
			}
		} while (true);
	}

	/**
	 * Reads the row and column counts and splits every selected cell of the first shape on the
	 * slide, which is cast to ShowTableShape. Returns false when the selection is not an Integer
	 * array or the slide has no shapes; exceptions inside the edit are printed, and the slide is
	 * still refreshed and true returned.
	 */
	@Override
	protected final boolean applyItems(
	        List items,
	        Object selectedItem,
	        ActionParams params) {
		boolean applyResult = false;

		// getDialogSelection supplies an Integer[] of {rows, columns}.
		Object spParam = params.get("thinkdroid.action.selected");
		if ((spParam instanceof Integer[])) {

			Integer[] spinners = (Integer[]) spParam;
			int row = spinners[0].intValue();
			int col = spinners[1].intValue();

			ShowActivity shView = getShowActivity();
			ShowEditorActivity sdEdit = (ShowEditorActivity) shView;

			ShapeCollection sc = sdEdit.getDrawingModel();
			ShowTableShape table;
			if (sc == null || sc.size() <= 0) {
				return false;
			}
			table = (ShowTableShape) sc.getShape(0);

			// The selection is captured before any change, for the undo edit.
			ArrayList<Point> selectedCells = ShowTableUtils.getSelectedCellIndices(table);

			TableGeometry tg;
			try {
				UndoManager2 um = sdEdit.getUndoManager2();
				um.beginEdit();
				DrawingUndoManager dum = um.drawingUndoManager;
				dum.reattach();
				TableGrid tableGrid = table.tableGrid;
				// Copies of the grid and rows taken before any change form the undo state.
				TableGrid ocloned = tableGrid.copyTableGrid();
				TableElementList tableRowList = table.getTableRowList();
				TableElementList orowList = tableRowList.copyList();

				// Geometry must be laid out before measureCellBounds can read cell rectangles.
				tg = new TableGeometry();
				tg.layoutTable(shView, table);
				TableSelectionModel tsl = TableSelectionModel.createSelectionModel(table);
				int targetColSpan = 1;
				int targetRowSpan = 1;
				if (tsl.hasSelection()) {
					// The row phase runs only when more than one row is asked for.
					if (row > 1) {
						if (tsl.hasSelection()) {
							ArrayList tslList = tsl.toViewLocationList();
							ArrayList selectList = expandSelection(table, tslList);

							int compareX = ((Point) tslList.get(0)).x;
							// targetRowSpan keeps the starting row count; whenever the selection
							// moves to another row, stackX becomes the number of rows inserted
							// since then and is added to that row's points. Example: 4 rows,
							// splitting row 1 into 3 adds 2 rows, so selected row 2 is processed
							// as row 4.
							targetRowSpan = table.getRowSize().intValue();
							int stackX = 0;
							for (int i = 0; i < tslList.size(); i++) {
								Point pt = (Point) tslList.get(i);
								pt = pt.getLocation();

								// shift by the rows inserted for the previous selection rows
								if (compareX != pt.x) {
									compareX = pt.x;
									stackX = table.getRowSize().intValue() - targetRowSpan;
								}
								pt.x += stackX;

								splitCellVertically(table, row, pt, tg);

								// Walks the requested number of rows from the split cell down its
								// column and adds every row covered by a multi-row cell to the
								// selection, skipping over each span.
								int rc = 0;
								for (int r = 0; r < row; r++) {
									int treadX = pt.x + rc;
									if (treadX >= table.getTableRowList().size()) {
										break; // case: past the last row
									}
									TableRow tmp = (TableRow) table.getTableRowList().get(pt.x + rc);
									TableCell rowForm = (TableCell) tmp.getTableCellList().get(pt.y);
									if (!rowForm.isVerticalMerge()) {
										int rowspan =
										        ((TableCell) ((TableRow) table.getTableRowList().get(pt.x + rc))
										                .getTableCellList().get(pt.y)).getRowSpan();
										if (rowspan > 1) {
											for (int i2 = pt.x + rc; i2 < pt.x + rc + rowspan; i2++) {
												Point point = new Point(i2, pt.y);
												if (!selectList.contains(point)) {
													selectList.add(point);
												}
											}
											rc += rowspan - 1;
										}
									}
									rc++;
								}

								// If the split cell spans several columns, the other columns it
								// covers may hold vertical merges of their own, which are split
								// too.
								TableCell fix =
								        (TableCell) ((TableRow) table.getTableRowList().get(pt.x))
								                .getTableCellList().get(pt.y);
								// horizontal merged cell
								if (fix.getGridSpan().intValue() > 1) {
									int startCol = pt.y + 1;
									int horPointer = pt.x;
									TableCell verformFront =
									        (TableCell) ((TableRow) table.getTableRowList().get(horPointer))
									                .getTableCellList().get(startCol);
									// When the next column continues a vertical merge, horPointer
									// moves up toward its owner's row, going no lower than row 0.
									if (verformFront.isVerticalMerge()) {
										for (verformFront =
										        (TableCell) ((TableRow) table.getTableRowList().get(horPointer))
										                .getTableCellList().get(startCol); verformFront
										        .getRowSpan().intValue() <= 1; verformFront =
										        (TableCell) ((TableRow) table.getTableRowList().get(horPointer))
										                .getTableCellList().get(startCol)) {
											horPointer--;
											if (horPointer <= 0) {
												break;
											}
										}
									}
									// Each covered column whose cell at horPointer spans several
									// rows is split with the same row count and selected.
									for (; startCol < pt.y + fix.getGridSpan().intValue(); startCol++) {
										TableCell verfornSecond =
										        (TableCell) ((TableRow) table.getTableRowList().get(horPointer))
										                .getTableCellList().get(startCol);
										if (verfornSecond.getRowSpan().intValue() > 1) {
											splitCellVertically(table, row, new Point(horPointer, startCol), tg);
											selectList.add(new Point(horPointer, startCol));
										}
									}
								}

							}

							// Every collected point is marked selected, so the selection covers
							// the cells produced by the split.
							for (Iterator iterator = selectList.iterator(); iterator.hasNext();) {
								Point pt = (Point) iterator.next();
								TableRow form = (TableRow) table.getTableRowList().get(pt.x);
								TableCell cell = (TableCell) form.getTableCellList().get(pt.y);
								if (!cell.isSelected()) {
									cell.setSelected(true);
								}
							}

						}
					}
					if (col > 1) {
						// The selection model is rebuilt because the row phase changed the table
						// and the selection flags.
						tsl = TableSelectionModel.createSelectionModel(table);
						if (tsl.hasSelection()) {
							ArrayList tslList = tsl.toViewLocationList();
							ArrayList selectList = expandSelection(table, tslList);
							Collections.sort(tslList, new PointOrderComparator((byte) 0));
							int compareY = ((Point) tslList.get(0)).y;
							// Same offset scheme as the row phase, counted in columns: stackY is
							// the number of columns inserted since the start, refreshed whenever
							// the column changes.
							targetColSpan = table.getColumnSize().intValue();
							int stackY = 0;
							for (int i = 0; i < tslList.size(); i++) {
								Point pt = (Point) tslList.get(i);
								pt = pt.getLocation();

								// shift by the columns inserted for the previous selection columns
								if (compareY != pt.y) {
									compareY = pt.y;
									stackY = table.getColumnSize().intValue() - targetColSpan;
								}
								pt.y += stackY;

								splitCellHorizontally(table, col, pt, tg);
								// Walks the requested number of columns from the split cell along
								// its row and selects every column covered by a multi-column cell,
								// skipping over each span.
								int rc = 0;
								int clo = 0;
								for (; clo < col; clo++) {
									int treadY = pt.y + rc;
									TableElementList elem =
									        ((TableRow) table.getTableRowList().get(pt.x)).getTableCellList();
									if (treadY >= elem.size()) {
										break; // case: past the last column
									}
									TableCell cellForm = (TableCell) elem.get(pt.y + rc);
									if (!cellForm.isHorizontalMerge()) {
										int gridspan = ((TableCell) elem.get(pt.y + rc)).getGridSpan();
										if (gridspan > 1) {
											for (int i2 = pt.y + rc; i2 < pt.y + rc + gridspan; i2++) {
												Point point = new Point(pt.x, i2);
												if (!selectList.contains(point)) {
													selectList.add(point);
												}
											}
											rc += gridspan - 1;
										}
									}
									rc++;
								}

								TableCell fix =
								        (TableCell) ((TableRow) table.getTableRowList().get(pt.x))
								                .getTableCellList().get(pt.y);
								// vertical merged cell
								if (fix.getRowSpan().intValue() > 1) {
									// For a cell spanning several rows, the rows it covers are
									// checked for horizontal merges; verPointer moves left toward
									// the owning column when the cell below continues a merge,
									// going no lower than column 0.
									int startRow = pt.x + 1;
									int verPointer = pt.y;
									TableCell verformFront =
									        (TableCell) ((TableRow) table.getTableRowList().get(startRow))
									                .getTableCellList().get(verPointer);
									if (verformFront.isHorizontalMerge()) {
										for (verformFront =
										        (TableCell) ((TableRow) table.getTableRowList().get(startRow))
										                .getTableCellList().get(verPointer); verformFront
										        .getGridSpan().intValue() <= 1; verformFront =
										        (TableCell) ((TableRow) table.getTableRowList().get(startRow))
										                .getTableCellList().get(verPointer)) {
											verPointer--;
											if (verPointer <= 0) {
												break;
											}
										}
									}
									// Each covered row whose cell at verPointer spans several
									// columns is split with the same column count and added once
									// to the selection.
									for (; startRow < pt.x + fix.getRowSpan().intValue(); startRow++) {
										TableCell horforsecond =
										        (TableCell) ((TableRow) table.getTableRowList().get(startRow))
										                .getTableCellList().get(verPointer);
										if (horforsecond.getGridSpan().intValue() > 1) {
											Point forTest = new Point(startRow, verPointer);
											splitCellHorizontally(table, col, forTest, tg);
											if (!selectList.contains(forTest)) {
												selectList.add(forTest);
											}
										}
									}
								}

							}

							TableElementList rowList = table.getTableRowList();
							for (Iterator iterator1 = selectList.iterator(); iterator1.hasNext();) {
								Point pt = (Point) iterator1.next();
								TableRow form = (TableRow) rowList.get(pt.x);
								TableCell cell = (TableCell) form.getTableCellList().get(pt.y);
								if (!cell.isSelected()) {
									cell.setSelected(true);
								}
							}

						}
					}
				}

				// TableOptimizeHandler runs before the after-state is copied, so the edit holds
				// the optimised table.
				TableOptimizeHandler.optimize(table);
				table.fireTableCellChangeEvent();
				// These copies are the state after the split, paired with the earlier copies in
				// the edit.
				TableGrid ncloned = table.tableGrid.copyTableGrid();
				TableElementList nrowList = table.getTableRowList().copyList();

				// make a split edit and add it to the undo manager
				ShowTableSplitEdit edit =
				        new ShowTableSplitEdit(sdEdit, table, selectedCells, row, col, ocloned, ncloned, orowList, nrowList);

				// Tracking stops before the edit is added, and endEdit closes the group opened by
				// beginEdit.
				dum.stopTracking();
				um.addEdit(edit);
				um.endEdit();
			} catch (Exception e) {
				// The exception is only printed; the slide is still refreshed below.
				e.printStackTrace();
			}

			int slideIndex = shView.getCurrentSlide().getSlideIndex();
			shView.getSlideViewManager().refreshSlide(slideIndex);

			// For any split other than one by one, the table popup shows two more items and
			// relabels the item whose id the constructor passes to the superclass.
			if ((row != 1) || (col != 1)) {
				TabPopup tabPopup = sdEdit.getSpopupViewManager().tablePopup;
				if (tabPopup != null) {
					tabPopup.setItemVisible(2131493371, true);
					tabPopup.setItemVisible(2131493261, true);
					tabPopup.setItemText(2131493262,
					        shView.getResources().getString(2131166206));
				}
			}
			applyResult = true;
		}

		return applyResult;
	}

	@Override
	protected final Object getDialogSelection(AlertDialog dialog) {
		// Ids 16 and 17 are the row and column spinners built in createDialogView.
		Spinner rspn = (Spinner) dialog.findViewById(16);
		Spinner cspn = (Spinner) dialog.findViewById(17);
		Integer rsel = (Integer) rspn.getSelectedItem();
		Integer csel = (Integer) cspn.getSelectedItem();
		Object selection;
		// If either spinner has no selection, the superclass's selection is used instead.
		if ((rsel == null) || (csel == null)) {
			selection = (Integer[]) super.getDialogSelection(dialog);
		} else {
			selection = new Integer[] {rsel, csel};
		}
		return selection;
	}

	@Override
	protected final View createDialogView(
	        Context context,
	        Object item,
	        AlertDialog dialog) {
		android.widget.TableRow.LayoutParams tableParams =
		        new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
		                android.widget.TableRow.LayoutParams.WRAP_CONTENT, 1.0F);

		TableLayout content = new TableLayout(context);
		content.setColumnStretchable(1, true);
		content.setColumnShrinkable(0, true);
		content.setColumnStretchable(0, true);
		android.widget.TableRow rowLayout = new android.widget.TableRow(context);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		android.widget.TableRow colLayout = new android.widget.TableRow(context);
		colLayout.setGravity(Gravity.CENTER_VERTICAL);
		rowLayout.addView(createLabel(context, 2131166198), tableParams);
		colLayout.addView(createLabel(context, 2131166199), tableParams);

		// The row spinner starts at index 0 (value 1) and the column spinner at index 1 (value 2),
		// so the dialog opens on one row by two columns.
		Spinner spinner = createCountSpinner(context, 16);
		spinner.setSelection(0);
		rowLayout.addView(spinner);
		spinner = createCountSpinner(context, 17);
		spinner.setSelection(1);
		colLayout.addView(spinner);

		TableLayout.LayoutParams lp =
		        new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
		                TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 6);
		content.addView(rowLayout);
		content.addView(colLayout);

		content.setPadding(33, 33, 33, 33);
		return content;
	}

	@Override
	protected final List getItems() {
		return null;
	}

	@Override
	protected final int getTitleResId() {
		return 2131166197;
	}

	@Override
	protected final boolean runWithoutIntent(ActionParams params) {
		return super.runWithoutIntent(params);
	}

	@Override
	protected final Object createSelection(Object item) {
		return null;
	}

	/**
	 * The cast requires the activity to be a ShowEditorActivity.
	 */
	public TableSplitAction(ShowActivity shView, int menuId) {
		super((ShowEditorActivity) shView, 2131493262);
	}

	/**
	 * Splits the cell at cellPos into the requested number of rows of about equal height; cells
	 * that continue a vertical merge are skipped. A single-row cell is split by repeated splitRows
	 * calls over its whole column span; a multi-row owner is first cut at existing row boundaries
	 * within 10 view units of an equal share, and only the remaining pieces are made by inserting
	 * rows.
	 */
	private void splitCellVertically(
	        ShowTableShape table,
	        int row,
	        Point cellPos,
	        TableGeometry tg) {
		TableRow rowForm = (TableRow) table.getTableRowList().get(cellPos.x);
		TableCell cellForm = (TableCell) (TableCell) rowForm.getTableCellList().get(cellPos.y);

		if (!cellForm.isVerticalMerge()) { // not split merged cell
			if (cellForm.getRowSpan().intValue() == 1) {
				Integer rowHeight = ((TableRow) table.getTableRowList().get(cellPos.x)).getRowHeight().getValue()
				        .intValue();
				// Heights here are model units read from the row. Example: height 900 and 3 pieces
				// give 300 each; the loop calls splitRows with 600 then 300, each resetting row
				// cellPos.x, which ends at 300. Integer division drops remainders, e.g. 1000 / 3
				// gives 333.
				Integer eachRowHeight = Integer.valueOf(rowHeight.intValue() / row);
				Point targetPt = cellPos.getLocation();
				// cell merged horizontally
				if (cellForm.getGridSpan().intValue() > 1) {
					// targetPt moves to the last column the cell covers so splitRows treats the
					// whole merged width as its range.
					targetPt.y += cellForm.getGridSpan().intValue() - 1;
				}
				// split for non merge
				for (int r = 0; r < row - 1; r++) {
					splitRows(2, table, cellPos, targetPt, Integer.valueOf(rowHeight.intValue()
					        - eachRowHeight.intValue() * (r + 1)), tg);
				}
			} else { // vertical merged cell
				// Measured in view units over the whole merged cell; eachRowHeight is the target
				// height of each piece.
				RectangularBounds cellBounds = measureCellBounds(table, cellPos.x, cellPos.y, tg, true);
				int eachRowHeight = cellBounds.getIntHeight() / row;
				int addedFlag = 0;
				// add l - 1 rows
				boolean addRaw = true;
				// When the piece count differs from the span, existing boundaries are used first:
				// the top-down scan sums row heights and cuts the span below row r whenever the
				// sum is within 10 of one share, stopping once one piece would remain. Example:
				// four 50-high rows, 2 pieces, share 100; after two rows the sum is 100, so the
				// span is cut there and no row is added.
				if (row != cellForm.getRowSpan().intValue()) {
					Point maxPt = cellPos.getLocation();
					TableCell target =
					        (TableCell) ((TableRow) table.getTableRowList().get(cellPos.x)).getTableCellList().get(cellPos.y);
					int maxRowspan = maxPt.x + target.getRowSpan().intValue() - 1;
					int targetRowHeight = 0;
					for (int r = maxPt.x; r < maxRowspan; r++) {
						cellBounds = measureCellBounds(table, r, maxPt.y, tg, false);
						targetRowHeight += cellBounds.getIntHeight();
						if (Math.abs(eachRowHeight - targetRowHeight) < 10) {
							splitVerticalSpan(table, r + 1, cellPos.y, cellPos.x);
							addedFlag++;
							targetRowHeight = 0;
						}
						if (row - addedFlag <= 1) {
							break;
						}
					}
					if (row - addedFlag <= 1) {
						addRaw = false;
					} else {
						// The span has changed, so the owner is read again and a bottom-up scan
						// tries the same cut from the last spanned row upward.
						target =
						        (TableCell) ((TableRow) table.getTableRowList().get(cellPos.x)).getTableCellList().get(cellPos.y);
						targetRowHeight = 0;
						maxPt = cellPos.getLocation();
						maxRowspan = maxPt.x + target.getRowSpan().intValue() - 1;
						maxPt.x = maxRowspan;
						for (int r = maxPt.x; r > cellPos.x; r--) {
							cellBounds = measureCellBounds(table, r, maxPt.y, tg, false);
							targetRowHeight += cellBounds.getIntHeight();
							if (Math.abs(eachRowHeight - targetRowHeight) < 10) {
								splitVerticalSpan(table, r, cellPos.y, cellPos.x);
								addedFlag++;
								targetRowHeight = 0;
							}
						}
					}
				} else {
					// With as many pieces as spanned rows, every row is unmerged from the bottom
					// up and nothing is inserted.
					int maxPt = cellPos.x + cellForm.getRowSpan().intValue() - 1;
					for (int r = maxPt; r > cellPos.x; r--) {
						splitVerticalSpan(table, r, cellPos.y, cellPos.x);
					}
					addRaw = false;
				}

				// add l splitted rows
				if (row - addedFlag > 1) {
					if (addRaw) {
						for (int l = 0; l < row - addedFlag - 1; l++) {
							Point maxPt = cellPos.getLocation();
							// For piece l, rows are added from cellPos downward until their total
							// height passes (l + 1) shares; that row is split so its upper part
							// ends on the boundary. Example: share 100 and two 60-high rows; the
							// total reaches 120 at the second row, which is split at 60 - 20 = 40
							// view units, converted to model units for splitRows.
							while (true) {
								// calculate the total height
								int totalHeight = 0;
								for (int r = cellPos.x; r <= maxPt.x; r++) {
									cellBounds = measureCellBounds(table, r, maxPt.y, tg, false);
									totalHeight += cellBounds.getIntHeight();
								}
								// if the total is over the expected one, split the cell
								if (totalHeight > eachRowHeight * (l + 1)) {
									splitRows(
									        2,
									        table,
									        maxPt,
									        maxPt,
									        Integer.valueOf((int) ShowUtils
									                .toModelSize((cellBounds = measureCellBounds(table, maxPt.x, maxPt.y, tg, false))
									                        .getIntHeight()
									                        - (totalHeight - eachRowHeight * (l + 1)))),
									        tg);
									// Geometry is laid out again so later measurements include the
									// inserted row.
									tg.layoutTable(getShowActivity(), table);
									break;
								}
								maxPt.x += 1;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Splits the cell at cellPt into targetPt columns of about equal width, mirroring
	 * splitCellVertically; targetPt is the piece count, not a point. Cells that continue a
	 * horizontal merge are skipped.
	 */
	private void splitCellHorizontally(
	        ShowTableShape table,
	        int targetPt,
	        Point cellPt,
	        TableGeometry tg) {
		TableElementList cellList =
		        ((TableRow) table.getTableRowList().get(cellPt.x)).getTableCellList();
		TableCell cell = (TableCell) (TableCell) cellList.get(cellPt.y);

		if (!cell.isHorizontalMerge()) { // not split merged cell
			if (cell.getGridSpan().intValue() == 1) { // non merge
				// Example: column width 900 and 3 pieces give 300 each; splitColumns is called
				// with 600 then 300, leaving widths 300, 300 and 300 in model units.
				Integer colWidth = Integer.valueOf(((TableGridColumn) table.tableGrid.getGridColumnList()
				        .get(cellPt.y)).getWidth().getValue().intValue());
				Integer eachColWidth = Integer.valueOf(colWidth.intValue() / targetPt);
				Point targetPt2 = cellPt.getLocation();
				// cell merged vertically
				if (cell.getRowSpan().intValue() > 1) {
					// targetPt2 moves to the cell's last row so splitColumns treats the whole
					// merged height as its range.
					targetPt2.x += cell.getRowSpan().intValue() - 1;
				}
				for (int c = 0; c < targetPt - 1; c++) {
					splitColumns(2, table, cellPt, targetPt2, Integer.valueOf(colWidth.intValue()
					        - eachColWidth.intValue() * (c + 1)), tg);
				}
			} else { // horizontal merged cell
				// Measured in view units over the whole merged cell; eachColWidth is the target
				// width of each piece.
				RectangularBounds cellBounds = measureCellBounds(table, cellPt.x, cellPt.y, tg, true);
				int eachColWidth = cellBounds.getIntWidth() / targetPt;
				int addedFlag = 0;
				// add l - 1 columns
				boolean addCol = true;
				// Existing column boundaries within 10 view units of a share are used first,
				// scanning left to right and then from the right end after re-reading the owner's
				// span. Example: four 50-wide columns split in 2 are cut after the second column,
				// with nothing inserted.
				if (targetPt != cell.getGridSpan().intValue()) {
					Point maxPt = cellPt.getLocation();
					int targetGrid = maxPt.y + cell.getGridSpan().intValue() - 1;
					int targetColWidth = 0;
					for (int c = maxPt.y; c < targetGrid; c++) {
						cellBounds = measureCellBounds(table, maxPt.x, c, tg, false);
						targetColWidth += cellBounds.getIntWidth();
						if (Math.abs(eachColWidth - targetColWidth) < 10) {
							// splitHorizontalSpan cuts after column c, so the boundary falls right
							// after the columns summed so far.
							splitHorizontalSpan(table, cellPt.x, c, cellPt.y);
							addedFlag++;
							targetColWidth = 0;
						}
						if (targetPt - addedFlag <= 1) {
							break;
						}
					}
					if (targetPt - addedFlag <= 1) {
						addCol = false;
					} else {
						targetColWidth = 0;
						cell =
						        (TableCell) ((TableRow) table.getTableRowList().get(cellPt.x)).getTableCellList().get(cellPt.y);
						maxPt = cellPt.getLocation();
						targetGrid = maxPt.y + cell.getGridSpan().intValue() - 1;
						for (int c = targetGrid; c > maxPt.y; c--) {
							cellBounds = measureCellBounds(table, maxPt.x, c, tg, false);
							targetColWidth += cellBounds.getIntWidth();
							if (Math.abs(eachColWidth - targetColWidth) < 10) {
								// Here c - 1 is passed so the cut falls before column c, the left
								// edge of the columns summed from the right.
								splitHorizontalSpan(table, cellPt.x, c - 1, cellPt.y);
								addedFlag++;
								targetColWidth = 0;
							}
						}
					}
				} else {
					// With as many pieces as spanned columns, the merge is taken apart from its
					// right end and nothing is inserted.
					int maxPt = cellPt.y + cell.getGridSpan().intValue() - 1;
					for (int c = maxPt; c >= cellPt.y; c--) {
						splitHorizontalSpan(table, cellPt.x, c, cellPt.y);
					}
					addCol = false;
				}
				// add l splitted columns
				if (targetPt - addedFlag > 1) {
					if (addCol) {
						for (int l = 0; l < targetPt - addedFlag - 1; l++) {
							Point maxPt = cellPt.getLocation();
							// For piece l, columns are added from cellPt rightward until their
							// total width passes (l + 1) shares; that column is split so its left
							// part ends on the boundary, the width converted to model units.
							while (true) {
								// calculate the total width
								int totalWidth = 0;
								for (int c = cellPt.y; c <= maxPt.y; c++) {
									cellBounds = measureCellBounds(table, maxPt.x, c, tg, false);
									totalWidth += cellBounds.getIntWidth();
								}
								// if the total is over the expected one, split the cell
								if (totalWidth > eachColWidth * (l + 1)) {
									splitColumns(
									        2,
									        table,
									        maxPt,
									        maxPt,
									        Integer.valueOf((int) ShowUtils
									                .toModelSize((cellBounds = measureCellBounds(table, maxPt.x, maxPt.y, tg, false))
									                        .getIntWidth() - (totalWidth - eachColWidth * (l + 1)))),
									        tg);
									// Geometry is laid out again so later measurements include the
									// inserted column.
									tg.layoutTable(getShowActivity(), table);
									break;
								}
								maxPt.y += 1;
							}
						}
					}
				}
			}
		}
	}
}
