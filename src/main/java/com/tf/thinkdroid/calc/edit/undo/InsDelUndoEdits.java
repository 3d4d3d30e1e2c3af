/*
 * Groups the child edits of one row, column or cell insertion or deletion into a single compound
 * edit, collected through undoableEditHappened. The constructor records frozen-pane positions and
 * backs up the top-left cells of merged ranges that the change breaks. undo and redo each hand off
 * to a Runnable task. The task runs the compound's own undo or redo of the children through
 * superUndo or superRedo, then restores frozen panes, the selection and, on undo, the broken
 * merges. Both tasks end by possibly clearing the workbook's dirty2 flag and refreshing the undo
 * and redo state and the sheet view.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.HashMap;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotUndoException;

/**
 * This class supports undo/redo of insertion/deletion of row(s)/column(s)/cells.
 */
public class InsDelUndoEdits extends SheetCompoundUndoEdit implements UndoableEditListener {

    /**
     * insertion/deletion/outline type of this edits
     */
    protected byte type;

    /**
     * frozen pane positions to restore on undo and redo
     */
    int undoX;
    /**
     * These stay 0 unless the sheet had frozen rows or columns when the edit was built.
     */
    int undoY;
    
    /**
     * Set by UndoTask just before the children are undone, from the panes frozen at that moment.
     */
    int redoX;
    int redoY;
    
    /**
     * whether multiple sheets are selected
     */
    private boolean isMultiSheetSelected;
    
    /**
     * array of broken merged range.
     */
    CellRange[] brokenMergedRanges;
    
    
    /**
     * Parallel to brokenMergedRanges; an entry stays null when that range's top-left cell was not
     * in the snapshot.
     */
    CellValue2[] brokenMergedCells;
    
    /**
     * Nothing in this class writes this map.
     */
    private HashMap outlineData = new HashMap();
    
    public boolean sync = false;
    
    
	/**
	 * Constructs <code>InsDelUndoEdits</code>.
	 * 
	 * @param activity
	 *            a <code>CalcEditorActivity</code>
	 * @param sheet
	 *            a <code>CalcSheet</code>
	 * @param type
	 *            the type of the edits
	 * @param selSnapshot
	 *            selection
	 * @param afterPasteSelSnapshot
	 *            selection after paste
	 * @param brokenMergedRanges
	 *            array of cell ranges which will be broken
	 * @param isMulti
	 *            check whether selection state is a multiple selection or not
	 */
	public InsDelUndoEdits(CalcEditorActivity activity, CalcSheet sheet, byte type,
			Selection2 selSnapshot, Selection2 afterPasteSelSnapshot, CellRange[] brokenMergedRanges, boolean isMulti) {
		super("", activity, sheet, selSnapshot);
		this.type = type;
		// The isMulti argument does not reach this field, which is always false here.
		this.isMultiSheetSelected = false;
		
		this.brokenMergedRanges = brokenMergedRanges;
		
		if (sheet.hasFrozenRows())
			undoY = sheet.frozenRows;
		
		if (sheet.hasFrozenColumns())
			undoX = sheet.frozenCols;
		// The after-paste snapshot, not selSnapshot, decides which anchor cells are backed up.
		captureBrokenMergedCells(afterPasteSelSnapshot);
	}

	////////////////////////////////////////////////////////////
	// methods for undo, redo
	////////////////////////////////////////////////////////////

	
	/**
	 * Back up the original cells of the broken merged ranges.
	 */
	private void captureBrokenMergedCells(Selection2 selSnapshot) {
        try {
            if (brokenMergedRanges != null) {
                brokenMergedCells = new CellValue2[brokenMergedRanges.length];
                CalcSheet sheet = (CalcSheet)this.sheet;
                
                for (int i = 0; i < brokenMergedRanges.length; i++) {
                	// Clones the cell at each range's top-left corner, so later edits to the sheet
                	// do not change the backup.
                	if (selSnapshot.containsCell(brokenMergedRanges[i].startRow, brokenMergedRanges[i].startCol))
                		brokenMergedCells[i] = (CellValue2)sheet.getCell(brokenMergedRanges[i].startRow, brokenMergedRanges[i].startCol).clone();
                }
            }
		} catch (Throwable thrown) {
			// The caught Throwable is rethrown as it is, checked or not, without being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows the given throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so any throwable passes without being declared;
		// the return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
        CalcSheet sheet = (CalcSheet)this.sheet;

        CalcWorkbook book = (CalcWorkbook) sheet.getBook();

        // Runs synchronously on the calling thread.
        new UndoTask(this, sheet, book).run();
	}
	
	final boolean containsPasteEdit() {
	    boolean result = false;
	    
	    // Only SelectionPasteUndoEdit children count; the loop stops at the first one found.
	    for (int i = 0; i < edits.size(); i++) {
	        Object curEdit = edits.get(i);
	        if (curEdit instanceof SelectionPasteUndoEdit) {
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		CalcSheet sheet = (CalcSheet)this.sheet;
		CalcWorkbook book = (CalcWorkbook) sheet.getBook();

		new RedoTask(this, sheet, book).run();
	}	

	/** The sheet changed back or again: the editor redraws it and its undo and redo follow. */
	final void notifyEditDone() {
		NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());
		activity.refreshSheetView();
	}

	void superUndo() {
		super.undo();
	}

	void superRedo() {
		super.redo();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
	 */
	@Override
	public final void undoableEditHappened(UndoableEditEvent e) {
	    // Every edit reported to this listener becomes a child of the compound.
	    addEdit(e.getEdit());
	}

	/**
	 * Performs the undo of {@link InsDelUndoEdits}.
	 */
	static final class UndoTask implements Runnable {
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
	   		// The children are undone first; frozen panes and the selection are only reset
	   		// afterwards.
	   		edits.superUndo();
   		
	   		if (sheet.hasFrozenRows()) {
				// Frozen panes are reset only if the sheet still has some after the child undo.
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
	                    if (unmergeRange != null) { // unmerge at first
	                		mergeManager.remove(unmergeRange);
	                    }
                    
	                    CellRange range = edits.brokenMergedRanges[i].copy();
	                    mergeManager.addMerge(range);
	                    sheet.refreshRange(range.startRow, range.endRow);

	                    // Restores the saved anchor cell; formula cells are also registered again
	                    // with the sheet.
	                    if (edits.brokenMergedCells[i] != null) {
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
	            	// This exception is a RuntimeException, so the outer catch below logs it and
	            	// it does not escape run().
	            	throw new CannotUndoException();
	            }
	        }
        
	        // Types 1 and 5 change column layout, so a sizeChanged event goes out and is then
	        // recycled.
	        if (edits.type == 1 || edits.type == 5) {
	            CVMutableEvent newEvent = CVMutableEvent.create(sheet, "sizeChanged", null, null);
	            edits.activity.propertyChange(newEvent);
	            newEvent.recycle();
			}
	    } catch (Exception e) {
	    	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
	    } finally {
			// dirty2 is cleared only for a single-range selection with no paste child; refreshing
			// the editor follows in every case, even after an exception.
			if (edits.selection.getRangeCount() == 1 && !edits.containsPasteEdit()) {    
				book.dirty2 = false;
	        }
			edits.notifyEditDone();
		}
	   }

	    UndoTask(InsDelUndoEdits edits, CalcSheet sheet, CalcWorkbook book) {
	        this.edits = edits;
	        this.sheet = sheet;
	        this.book = book;
	    }
	}

	/**
	 * Performs the redo of {@link InsDelUndoEdits}.
	 */
	static final class RedoTask implements Runnable {
		final InsDelUndoEdits edits;
		final CalcSheet sheet;
		final CalcWorkbook book;

	
		RedoTask(InsDelUndoEdits edits, CalcSheet sheet, CalcWorkbook book) {
			this.edits = edits;
			this.sheet = sheet;
			this.book = book;
		}


	   /**
	     * {@inheritDoc}
	     * 
	     * @see java.lang.Runnable#run()
	     */
	   @Override
	   public final void run() {
	   	try {
	   		// Without a catch, an exception from the children or panes still leaves this method
	   		// once the finally block has run.
	   		edits.superRedo();
   		
			if (sheet.hasFrozenRows()) {
				sheet.setFrozenRows(edits.redoY);
			}
		
			if (sheet.hasFrozenColumns()) {
				sheet.setFrozenCols(edits.redoX);
	    	}
		
	    	// The sheet is brought into view before its selection is reset.
	    	edits.activity.getEditorBookView().showSheet(sheet.getSheetIndex());
	        sheet.setSelection(edits.selection.duplicate());
		
	    }finally {
			if (edits.selection.getRangeCount() == 1 && !edits.containsPasteEdit()) {    
				book.dirty2 = false;
	        }
			edits.notifyEditDone();
	    }
	   }
	}
}
