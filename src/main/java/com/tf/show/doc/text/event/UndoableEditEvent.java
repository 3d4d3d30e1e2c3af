/*
 * Event object that carries one undoable edit from its source to listeners; toString throws
 * NullPointerException if that edit is null.
 */
package com.tf.show.doc.text.event;

public class UndoableEditEvent extends java.util.EventObject {

	public javax.swing.undo.UndoableEdit myEdit;

	public UndoableEditEvent(Object source, javax.swing.undo.UndoableEdit edit) {
		super(source);
		myEdit = edit;
	}

	public String toString() {
		return "UndoableEditEvent : myEdit is " + myEdit.toString();
	}
}
