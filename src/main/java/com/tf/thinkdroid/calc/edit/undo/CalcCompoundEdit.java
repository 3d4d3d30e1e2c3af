/*
 * Groups several edits as one and reports it as touching a sheet when any member edit does, so
 * dropping a sheet's edits drops the whole group.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;

import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class CalcCompoundEdit extends CompoundEdit implements SheetScopedEdit {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean affectsSheet(CVSheet sheet) {
		for (UndoableEdit edit : edits) {
			// An edit exposing a state is judged by that state alone, even if it is also
			// sheet-scoped.
			if (edit instanceof StateSource) {
				if (((StateSource) edit).getState() == sheet) {
					return true;
				}
			} else if (edit instanceof SheetScopedEdit && ((SheetScopedEdit) edit).affectsSheet(sheet)) {
				return true;
			}
		}
		return false;
	}
}
