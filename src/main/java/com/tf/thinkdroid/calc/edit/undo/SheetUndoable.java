/*
 * Undo manager contract that also receives undoable edits as an UndoableEditListener.
 */
package com.tf.thinkdroid.calc.edit.undo;

public interface SheetUndoable extends javax.swing.event.UndoableEditListener {
  void undo();
  
  void applyState(Object state);
  
  void redo();
  
  boolean canUndo();
  
  boolean canRedo();
  
  void discard();
}
