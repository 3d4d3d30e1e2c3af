package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;

/**
 * IUndoManager is a interface for undo/redo features.
 */
public interface IUndoManager {
	public void undo();
	public void redo();
	/**
	 * Drops undo history tied to the given sheet.
	 */
	public void discardEditSource(CVSheet sh);
}
