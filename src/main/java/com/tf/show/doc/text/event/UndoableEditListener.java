/*
 * Receives each undoable edit through one callback that takes an UndoableEditEvent.
 */
package com.tf.show.doc.text.event;

import java.util.EventListener;

public interface UndoableEditListener extends EventListener {
	
	public abstract void undoableEditHappened(UndoableEditEvent e);
}
