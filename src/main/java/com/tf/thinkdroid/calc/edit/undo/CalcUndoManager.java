package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager capped at 30 edits that can drop the edits belonging to one sheet; it is the
 * editing context's default undo manager.
 */
public class CalcUndoManager extends UndoManager implements SheetUndoable, IUndoManager {

	private static void clearPendingCompound(UndoableEdit edit) {
		if (edit instanceof CalcCompoundEdit) {
			// Undoing or redoing a compound edit clears the shared clipboard holder.
			ClipboardHolder.instance = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void redo() {
		clearPendingCompound(editToBeRedone());
		editToBeRedone();
		super.redo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void undo() {
		clearPendingCompound(editToBeUndone());
		editToBeUndone();
		super.undo();
	}

	public CalcUndoManager() {
		// Once 30 edits are stored, the oldest edits are discarded.
		setLimit(30);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void applyState(Object source) {
		// Edits are walked from newest to oldest, so trimming one does not shift the indices still
		// to be visited.
		for (int i = edits.size() - 1; i >= 0; i--) {
			UndoableEdit edit = edits.get(i);
			if (edit instanceof StateSource) {
				if (((StateSource) edit).getState() == source) {
					trimEdits(i, i);
				}
			} else if (edit instanceof SheetScopedEdit && ((SheetScopedEdit) edit).affectsSheet((CVSheet) source)) {
				trimEdits(i, i);
			}
		}
	}

	@Override
	public final void undoableEditHappened(UndoableEditEvent event) {
		super.undoableEditHappened(event);
	}

	@Override
	public final synchronized void discardAllEdits() {
		super.discardAllEdits();
	}

	/** Drops every edit. */
	@Override
	public final void discard() {
		discardAllEdits();
	}

	/** Drops the edits that belong to the sheet, as applyState does for a sheet. */
	@Override
	public final void discardEditSource(CVSheet sheet) {
		applyState(sheet);
	}
}
