package com.tf.show.doc.text.undo;

/**
 * Marker interface with no methods.
 */
public interface UndoableEditListener {

}
