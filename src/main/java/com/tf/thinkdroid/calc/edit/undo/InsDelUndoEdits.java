package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.util.HashMap;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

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
    int undoY;
    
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
    
    
    CellValue2[] brokenMergedCells;
    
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
		// The isMulti argument is not stored; the flag stays false.
		this.isMultiSheetSelected = false;
		
		this.brokenMergedRanges = brokenMergedRanges;
		
		// Frozen offsets are recorded only when panes are frozen; otherwise undoX and undoY stay
		// 0.
		if (sheet.hasFrozenRows())
			undoY = sheet.frozenRows;
		
		if (sheet.hasFrozenColumns())
			undoX = sheet.frozenCols;
		// Merged cells are captured at construction, before the structural change breaks the
		// merges.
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
                	// Only ranges whose top-left cell lies in the selection get a cloned cell; the
                	// rest stay null and undo skips them.
                	if (selSnapshot.containsCell(brokenMergedRanges[i].startRow, brokenMergedRanges[i].startCol))
                		brokenMergedCells[i] = (CellValue2)sheet.getCell(brokenMergedRanges[i].startRow, brokenMergedRanges[i].startCol).clone();
                }
            }
		} catch (Throwable thrown) {
			// The original throwable is rethrown unchanged, including checked ones, without being
			// declared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows the given throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast is unchecked, so the throwable is thrown as is. The return
		// type only lets callers write "throw".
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

        new InsDelUndoEdits$1(this, sheet, book).run();
	}
	
	/**
	 * Returns true if any child edit is a paste or cut-paste edit.
	 */
	final boolean containsPasteEdit() {
	    boolean result = false;
	    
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

		new InsDelUndoEdits$2(this, sheet, book).run();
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
	    addEdit(e.getEdit());
	}

}
