/*
 * Records which sheet the book view shows, and its scroll position, at the moment the edit is
 * made. Undo and redo both return to that sheet if another one is active and then restore the
 * saved scroll state, so either direction shows the same place.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keep track of the current sheet
 */
public class RememberCurrentSheetEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	
	private CVSheet sheet;
	
	private Bundle viewPortRegion;
	
	private EditorBookView bookView;
	
	public RememberCurrentSheetEdit(EditorBookView bookView) {
		this.bookView = bookView;
		this.sheet = bookView.getSheet();
		this.viewPortRegion = new Bundle();
		// The scroll state is written into a fresh Bundle once, at construction. Undo and redo
		// reuse it unchanged.
		bookView.saveScrollState(viewPortRegion);
	}

	/**
	 * Switches back to the remembered sheet and restores the saved scroll state.
	 */
	private void restoreSheetView() {
		CalcSheet currentSheet = bookView.getSheet();
		
		if (currentSheet != sheet) {
			// The currently active sheet is passed together with the index of the remembered
			// sheet.
			bookView.getBook2().setActiveSheetWithEvent(currentSheet, sheet.getIndex());
		}
		
		bookView.restoreScrollState(viewPortRegion);
	}

	@Override
	public final void undo() {
		super.undo();
		restoreSheetView();
	}

    @Override
    public final boolean affectsSheet(CVSheet sheet) {
        // A sheet matches only when it is the same object as the remembered one.
        return (this.sheet == sheet);
    }

	@Override
	public final void redo() {
		super.redo();
		restoreSheetView();
	}
}
