package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.CannotUndoException;

/**
 * Performs the undo of {@link InsDelUndoEdits}.
 */
final class InsDelUndoEdits$1 implements Runnable {
	final InsDelUndoEdits edits;
	final CalcSheet sheet;
	final CalcWorkbook book;

   /**
     * {@inheritDoc}
     * 
     * @see java.lang.Runnable#run()
     */
   @Override
   public final void run() {
   	try {
   	    if (sheet.hasFrozenRows())
   	        edits.redoY = sheet.frozenRows;
   	    if (sheet.hasFrozenColumns())
   	        edits.redoX = sheet.frozenCols;
   		// Child edits are undone first, so the merges and frozen panes below are applied to the
   		// restored layout.
   		edits.superUndo();
   		
   		if (sheet.hasFrozenRows()) {
			sheet.setFrozenRows(edits.undoY);
		}
		
		if (sheet.hasFrozenColumns()) {
			sheet.setFrozenCols(edits.undoX);
		}

        sheet.setSelection(edits.selection.duplicate());
       
        if (edits.brokenMergedRanges != null) {
            // restore broken merged cells if any.
            MergedCells mergeManager = sheet.mergedCells;
            try {
                for (int i = 0; i < edits.brokenMergedRanges.length; i++) {
                    // unmerge
                    CellRange unmergeRange = mergeManager.findFirstOverlap(edits.brokenMergedRanges[i]);
                    // Any merge overlapping the saved range is removed first, so re-merging does
                    // not collide with a partial merge.
                    if (unmergeRange != null) { // unmerge at first
                		mergeManager.remove(unmergeRange);
                    }
                    
                    CellRange range = edits.brokenMergedRanges[i].copy();
                    mergeManager.addMerge(range);
                    sheet.refreshRange(range.startRow, range.endRow);

                    if (edits.brokenMergedCells[i] != null) {
    					// The saved top-left cell is written back. A formula cell is registered
    					// with the calculation engine again so it is recalculated.
    					sheet.setCell(edits.brokenMergedRanges[i].startRow, edits.brokenMergedRanges[i].startCol, edits.brokenMergedCells[i]);
    					sheet.refreshRange(edits.brokenMergedRanges[i].startRow, edits.brokenMergedRanges[i].endRow);
    					if (edits.brokenMergedCells[i] instanceof FormulaCell) {
    					    FormulaCell formula = (FormulaCell)edits.brokenMergedCells[i];
    						sheet.addFormulaCell(formula);
    					}
                    }
                                        
                }
            } catch (Exception e) {
            	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            	throw new CannotUndoException();
            }
        }
        
        // Column insert or delete (types 1 and 5) changes the sheet width, so a size change is
        // broadcast. The event is recycled after use.
        if (edits.type == 1 || edits.type == 5) {
            CVMutableEvent newEvent = CVMutableEvent.create(sheet, "sizeChanged", null, null);
            edits.activity.propertyChange(newEvent);
            newEvent.recycle();
		}
    } catch (Exception e) {
    	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    } finally {
		// The book is marked clean only for a single-range selection without a paste; paste edits
		// leave it dirty.
		if (edits.selection.getRangeCount() == 1 && !edits.containsPasteEdit()) {    
			book.dirty2 = false;
        }
		// Listeners are notified even when undo fails.
		edits.notifyEditDone();
	}
   }

    InsDelUndoEdits$1(InsDelUndoEdits edits, CalcSheet sheet, CalcWorkbook book) {
        this.edits = edits;
        this.sheet = sheet;
        this.book = book;
    }
}
