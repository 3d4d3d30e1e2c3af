package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;

/**
 * Performs the redo of {@link InsDelUndoEdits}.
 */
final class InsDelUndoEdits$2 implements Runnable {
	final InsDelUndoEdits edits;
	final CalcSheet sheet;
	final CalcWorkbook book;

	
	InsDelUndoEdits$2(InsDelUndoEdits edits, CalcSheet sheet, CalcWorkbook book) {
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
   		// Child edits are redone before the saved frozen offsets and selection are reapplied.
   		edits.superRedo();
   		
		if (sheet.hasFrozenRows()) {
			sheet.setFrozenRows(edits.redoY);
		}
		
		if (sheet.hasFrozenColumns()) {
			sheet.setFrozenCols(edits.redoX);
    	}
		
    	// The sheet is selected before its selection is set, so the restored selection applies to
    	// the visible sheet.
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
