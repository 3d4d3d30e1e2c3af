/*
 * Shared base for the table row and column delete actions. The static helpers deleteColumns and
 * deleteRows remove grid lines from a ShowTableShape and repair the merge spans around each
 * removed line, so merged cells keep a valid anchor. Each helper ends by firing the table's cell
 * change event. Subclasses call a helper and then refreshSizeHandles, which resets the table touch
 * handler or re-enables the insert items in the table popup. At this level applyItems goes
 * straight to refreshSizeHandles, so the action only refreshes the UI.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.spopup.v2.TabPopup;

import java.util.List;

/**
 * 테이블 인터스트 객체 삭제에 대한 기본 구현.
 *
 */
public class AbstractTableDeleteAction extends ShapeListAction {

	/**
	 * Creates a new instance of this class with action id.
	 */
	protected AbstractTableDeleteAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	protected boolean applyItems (final List items, final Object value, final ActionParams params) {
		// The value is cast to Float, so any other non-null type throws ClassCastException.
		return refreshSizeHandles(items, (Float)value, params);
	}
	
	@Override
	protected Object createSelection (Object target) {
		return null;
	}

	/**
	 * Returns true on every path. Callers treat the result as whether the action fired.
	 */
	protected boolean refreshSizeHandles (final List items, final Float value, ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity)this.getShowActivity();
        // The touch handler comes from the extra data of the current slide view's first item, so
        // that item must be a ShapeTracker. This read runs before the empty check, so it is needed
        // even when the slide has no shapes.
        TableTouchHandler touchHandler = (TableTouchHandler) ((ShapeTracker)activity.getCurrentSlideView().getItem(0)).getExtraData();
		ShapeCollection collection = activity.getDrawingModel();
		
		TabPopup popup = activity.getSpopupViewManager().tablePopup;
		
		// Once the last shape is gone, the touch handler is reset and every popup is cleared, so
		// no stale selection handles remain.
		if (collection == null || collection.size() == 0) {
            touchHandler.reset();
            activity.getSpopupViewManager().clear();
            return true;
		} else if (popup == null) {
			return true;
		}
		
		for (Object item : items) {
			final ShowTableShape tS = (ShowTableShape)item;

			// The table menu changes depending on whether more than one cell is still selected
			// after the deletion.
			ShowTableUtils.updateTableMenu(activity, ShowTableUtils.hasMultipleSelectedCells(tS) );
			
			int rSize =tS.getRowSize();
			int cSize = tS.getColumnSize();
			
            boolean nRGT8cRLT30 = rSize < 30;
            boolean nCGT8cCLT30 = cSize < 30;
            
			// Items are only switched on here and never hidden. For example, 29 rows turns on both
			// insert-row items, while 30 rows leaves them as they were.
			if (nRGT8cRLT30 ) {
				popup.setItemVisible(R.id.ID_SPOPUP_BUTTON_MENU_INSERT_ROW_ABOVE, true);
				popup.setItemVisible(R.id.ID_SPOPUP_BUTTON_MENU_INSERT_ROW_BELOW, true);
			}
			if (nCGT8cCLT30) {
				popup.setItemVisible(R.id.ID_SPOPUP_BUTTON_MENU_INSERT_COLUMN_LEFT, true);
				popup.setItemVisible(R.id.ID_SPOPUP_BUTTON_MENU_INSERT_COLUMN_RIGHT, true);
			}
		}
		return true;
	}

    public static void deleteColumns(final ShowTableShape tS, final int si, final int ei)
    {		
        // The loop runs ei - si times but always removes index si, because each removal shifts the
        // next column into si. For example, si = 1 and ei = 4 removes the original columns 1, 2
        // and 3.
        for (int i = si; i < ei; i++) {        	
        	// 그리드에서 제거
        	tS.tableGrid.removeGridColumn(si);

        	// 각 행의 셀들을 지움
        	// remove the columns
        	for (TableRow row : (Iterable<TableRow>) (Iterable) tS.getTableRowList()) {

        		TableCell cell = (TableCell) row.getTableCellList().get(si);
        		
        		int gSpan = cell.getGridSpan();

        		// A cell at si that anchors a horizontal merge hands the merge to its right
        		// neighbour. For example, a span of 3 becomes a span of 2 starting one column to
        		// the right.
        		if (gSpan > 1) {
        			TableCell nCell = (TableCell) row.getTableCellList().get(si + 1);
        			nCell.setHorizontalMerge(false);
        			nCell.setGridSpan(gSpan - 1);
        		} else if (cell.isHorizontalMerge()) {
        			TableElementList tList = row.getTableCellList();
        			int j = si - 1;
        			do {
        				TableCell pCell = (TableCell)tList.get(j);
        				if (pCell.getGridSpan() > 1) {
        					pCell.setGridSpan(pCell.getGridSpan() - 1);
        					break;
        				}
        				j--;
        			} while (j >= 0);
        		}
        	    // The row's cell is removed only after its merge has been repaired, because the
        	    // repair reads neighbours by index si.
        	    row.removeTableCell(si);
			}        
        }
        
		// The table width is rebuilt as the sum of the remaining grid column widths. The bounds
		// are then set back so the shape matches its grid.
		long tW = 0;
		for (TableGridColumn tGC : (Iterable<TableGridColumn>) (Iterable) tS.tableGrid.getGridColumnList())
		{
			tW += tGC.getWidth().getValue();
		}
		RectangularBounds bounds = (RectangularBounds)tS.getBounds();
		bounds.setWidth((int)tW);
		tS.setBounds(bounds);
		tS.fireTableCellChangeEvent();
    }

    public static void deleteRows(final ShowTableShape tS, final int si, final int ei) {
        TableElementList rows = tS.getTableRowList();
        
        for (int i = si; i < ei; i++) {        	
            // Rows are always read at index si, because each removal shifts the next row into that
            // index.
            TableElementList cells = ((TableRow) rows.get(si)).getTableCellList();

            for (int j = 0; j < cells.size(); j++) {
                TableCell cell = (TableCell) cells.get(j);

                int rSpan = cell.getRowSpan();

                // A cell that anchors a vertical merge passes it to the same column in the next
                // row, with a row span one lower.
                if (rSpan > 1) {
                    TableCell nCell = (TableCell) ((TableRow) rows.get(si + 1)).getTableCellList().get(j);

                    nCell.setVerticalMerge(false);
                    nCell.setRowSpan(rSpan - 1);
                } else if (cell.isVerticalMerge()) {
                    // k starts from si minus one, the row above, since rows are always
                    // read at index si.
                    int k = si - 1;
                    do {
                        TableCell pCell = (TableCell) ((TableRow) rows.get(k)).getTableCellList().get(j);

                        if (pCell.getRowSpan() > 1) {
                            pCell.setRowSpan(pCell.getRowSpan() - 1);
                            break;
                        }
                        k--;
                    } while (k >= 0);
                }
            }
            // The row is removed only after every cell in it has had its merge state handed on or
            // reduced.
            rows.remove(si);
        }
        tS.fireTableCellChangeEvent();
    }
}
