/*
 * Moves the active cell one step with the D-pad, stepping over hidden rows and columns and
 * treating merged areas as single cells. doIt reads the key code and uses resolveTarget to move
 * the start point to the edge of any merge around the current cell. It then steps past hidden
 * lines within the sheet bounds and lets canMove decide whether to apply the step; the down step
 * only checks that the row changed. applySelection selects the target, or its whole merge, and
 * scrolls to it, and a "selction" property change is then sent to the activity.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Moves the cell cursor by the arrow keys.
 */
public final class CursorMoveAction extends CalcActionBase {
	
	/**
	 * Scratch range reused by each call to probe sheet.mergedCells.findFirstOverlap; its bounds
	 * are overwritten before every use, so it carries nothing between calls.
	 */
	private CellRange range = new CellRange();

	/**
	 * Create a new instance.
	 */
	public CursorMoveAction(TFActivity context, int actionId) {
		super(context, 2131493447);
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void doIt(ActionParams params) {
		if (params == null) {
			return;
		}
		// The key code travels in the "moveKeyCode" param; codes other than the four D-pad arrows
		// match no case and leave the selection unchanged.
		int keyCode = (Integer)params.get("moveKeyCode");
		boolean moved = false;
		CVSheet sheet;
		Selection2 sel;
		CellRange cr = null;
        int row, row2, col, col2;
        BookView bv = getCalcActivity().getBookView();
        
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				sheet = bv.getActiveSheet();
				
				sel = sheet.getSelection();
				row = sel.getActiveRow();
				col = sel.getActiveCol();
		        
		        // For a merged active cell, col2 is the merge's first column, so the step starts
		        // from the left edge of the merge rather than from the active column.
		        col2 = resolveTarget(sheet, row, col, false, false);
            	range.setBounds(row, col2, row, col2);
            	cr = sheet.mergedCells.findFirstOverlap(range);
            	int target = col2;
	            if (cr != null && cr.startCol >= 0) {
	            	target = cr.startCol;
	            }

            	// Steps left at least once and keeps going while the column is hidden; reaching
            	// column 0 ends the loop at 0 without checking whether it is hidden. Example: from
            	// column 5 with column 4 hidden, target goes 5, 4, 3 and stops at 3.
            	do {
			        if (--target <= 0) {
			            target = 0;
			            break;
			        }
				} while (sheet.isColumnHidden(target));
				
		        // The step is applied only when canMove returns false, that is when the origin has
		        // no merge, the target lies outside it, or both sit at the same sheet edge.
		        if (! canMove(sheet, row, col2, row, target)) {
		        	
		        	applySelection(sheet, sel, new CellRange(row, target, row, target));

		        	moved = true;
		        }
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				sheet = bv.getActiveSheet();
				
				sel = sheet.getSelection();
				row = sel.getActiveRow();
				col = sel.getActiveCol();

	            row2 = resolveTarget(sheet, row, col, true, false);
	            
	            // Up and down probe the whole column span of the active range, so a merge
	            // overlapping any of those columns in row row2 decides where the step begins.
	            short startCol = sel.getActiveRange().startCol;
	            short endCol = sel.getActiveRange().endCol;

            	range.setBounds(row2, startCol, row2, endCol);
            	cr = sheet.mergedCells.findFirstOverlap(range);

            	int target = row2;
            	if (cr != null && cr.startRow >= 0) {
            		target = cr.startRow;
            	}
	            
            	do {
			        if (--target <= 0) {
			            target = 0;
			            break;
			        }
				} while (sheet.isRowHidden(target));
		        
		        if (! canMove(sheet, row2, col, target, col)) {
		        	
		        	applySelection(sheet, sel, new CellRange(target, col, target, col));
		        
		        	moved = true;
		        }
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				sheet = bv.getActiveSheet();
				
				sel = sheet.getSelection();
				row = sel.getActiveRow();
				col = sel.getActiveCol();

		        // From the merge's last column the loop advances at least one column, skipping
		        // hidden ones, and stops at the sheet's maximum column even if that one is hidden.
		        col2 = resolveTarget(sheet, row, col, false, true);
		        
		        short maxSheetCols = sheet.getSheetLimits().getMaxColumn();
		        int target = col2;
		        while (target < maxSheetCols) {
			        ++target;
			        if (! sheet.isColumnHidden(target)) {
			            break;
			        }
		        }
		        
		        if (! canMove(sheet, row, col2, row, target)) {

		        	applySelection(sheet, sel, new CellRange(row, target, row, target));
		        	moved = true;
		        }
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				sheet = bv.getActiveSheet();
				
				sel = sheet.getSelection();
				row = sel.getActiveRow();
				col = sel.getActiveCol();

	            row2 = resolveTarget(sheet, row, col, true, true);
	            
	            short startCol = sel.getActiveRange().startCol;
	            short endCol = sel.getActiveRange().endCol;
	            
	            range.setBounds(row2, startCol, row2, endCol);
            	cr = sheet.mergedCells.findFirstOverlap(range);

            	int target = row2;
            	if (cr != null && cr.startRow >= 0) {
            		// The step down starts from the last row of the overlapping merge, so the
            		// whole merge is passed in one press.
            		target = cr.endRow;
            	}

            	int maxSheetRows = sheet.getSheetLimits().getMaxRow();
            	// Example: with maxSheetRows 100 and row2 already 100, target becomes 101, is
            	// clamped back to 100, equals row2, and no selection is made.
            	do {
			        if (++target >= maxSheetRows) {
			            target = maxSheetRows;
			            break;
			        }
				} while (sheet.isRowHidden(target));
		        
		        // Unlike the other three directions, the move down is decided only by whether the
		        // row changed, not by canMove.
		        if (target != row2) {
		        	
		        	applySelection(sheet, sel, new CellRange(target, col, target, col));

		        	moved = true;
				}
			} break;
		}
		
		// Listeners learn of the new selection through one "selction" event, sent only when a move
		// was applied.
		if (moved) {
			CalcViewerActivity ctx = getCalcActivity();
			ctx.propertyChange(CVMutableEvent.create(ctx, "selction", null, null));
		}
    }

	/**
	 * Selects the whole merge when the target's start cell belongs to one, otherwise cr itself;
	 * either way the view reveals cr's start cell.
	 */
	private void applySelection(CVSheet sheet, Selection2 sel, CellRange cr) {
		int rr = cr.startRow;
    	int rc = cr.startCol;
    	
    	if (sheet.mergedCells.getMergeAt(rr, rc) != null) {
    		CellRange cr1 = sheet.getMergedRange(rr, rc);
    		sel.setRange(cr1);
    	} else {
    		sel.setRange(cr);
    	}
    	
        BookView bv = getCalcActivity().getBookView();
        bv.revealCell(cr.startRow, cr.startCol, true);
	}

	/**
	 * Returns true when the target cell lies in the same merged range as the origin
	 * and is not pinned at the same sheet edge.
	 */
	private static boolean canMove(CVSheet sheet, int row, int col, int targetrow, int targetcol) {
		CellRange cr = sheet.mergedCells.getMergeAt(row, col);
		if (cr == null || !cr.containsCell(targetrow, targetcol)) {
			return false;
		}
		
        int maxSheetRows = sheet.getSheetLimits().getMaxRow();

		// Vertical moves where origin and target both sit on row 0 or both on the last sheet row
		// return false, and so do horizontal ones pinned to column 0 or to the last column,
		// checked below.
		if (col == targetcol && (row == maxSheetRows && targetrow == maxSheetRows || row == 0 && targetrow == 0)) {
	    	return false;
    	}

        short maxSheetCols = sheet.getSheetLimits().getMaxColumn();

		if (row == targetrow && (col == maxSheetCols && targetcol == maxSheetCols || col == 0 && targetcol == 0)) {
	    	return false;
    	}

		return true;
	}

	/**
	 * Returns an edge of the merge covering (row, col): rows picks rows over columns and s picks
	 * the end edge over the start. Without a merge the cell's own row or column comes back.
	 * Example: inside a merge spanning columns 2 to 4, rows false and s true gives 4.
	 */
	private static int resolveTarget(CVSheet sheet, int row, int col, boolean rows, boolean s) {
	        int target = col;
		if (sheet.mergedCells.getMergeAt(row, col) != null) {
			CellRange cr = sheet.getMergedRange(row, col);
	        if (rows) {
	            if (s) {
	                target = cr.endRow;
	            } else {
	                target = cr.startRow;
	            }
	        } else {
	            if (s) {
	                target = cr.endCol;
	            } else {
	                target = cr.startCol;
	            }
	        }
	    } else if (rows) {
	        target = row;
	    }
	    return target;
	}
}
