package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;

/**
 * Edit support that collects edits into a CalcCompoundEdit.
 */
public final class LazyCompoundEdit extends javax.swing.undo.UndoableEditSupport {
  @Override
  protected final CompoundEdit createCompoundEdit() {
    return new CalcCompoundEdit();
  }

  /**
   * Ends and undoes the pending compound edit, drops it and resets the nesting level.
   */
  public final void endCompoundEdit() {
    // The pending edit is ended and then undone, so its changes are rolled back, not kept.
    if (compoundEdit != null) {
      compoundEdit.end();
      compoundEdit.undo();
      compoundEdit = null;
    }
    updateLevel = 0;
  }
}
