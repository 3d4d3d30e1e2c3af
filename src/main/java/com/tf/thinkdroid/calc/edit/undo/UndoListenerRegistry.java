/*
 * Lets UndoableEditListener objects be registered and unregistered for undoable edits.
 */
package com.tf.thinkdroid.calc.edit.undo;

public interface UndoListenerRegistry {
  void addListener(javax.swing.event.UndoableEditListener l);
  
  void removeListener(javax.swing.event.UndoableEditListener l);
}
