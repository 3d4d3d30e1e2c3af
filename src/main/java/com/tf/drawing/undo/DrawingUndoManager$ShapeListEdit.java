package com.tf.drawing.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeListChangeEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo edit per inserting, removing, replacing on shape list.
 */
public class DrawingUndoManager$ShapeListEdit extends AbstractUndoableEdit {
	/** The information about tracking. */
	public ShapeListChangeEvent e;

	/** The shape removed from this list. */
	protected IShape current;

	/** Constructor. Pass the shape and the informations needed to do the undo. */
	public DrawingUndoManager$ShapeListEdit(ShapeListChangeEvent event) {
		this.e = event;
	}

	/** Undo of the list change. */
	@Override
	public final void undo() {
		super.undo();
		// Type codes used here are 0 insert, 1 remove, 2 replace; any other code makes undo and
		// redo do nothing.
		switch (e.type) {
		case 0: // inserted
			undoInsertion();
			break;
		case 1: // removed
			undoRemoval();
			break;
		case 2: // replaced
			ShapeCollection sc = (ShapeCollection) e.getSource();
			// The shape now at the index is saved before replacing, so redo can put it back.
			current = sc.getShape(e.index);
			sc.replace(e.index, e.oldShape);
			break;
		default:
			break;
		}
	}

	/**
	 * Undo removing.
	 */
	public void undoRemoval() {
		ShapeCollection sc = (ShapeCollection) e.getSource();
		// The removed shape is reinserted at its original index, so the list must match its state
		// just after the removal.
		sc.insert(e.index, e.oldShape);
	}

	/** 
	 * Undo insertion.
	 */
	public void undoInsertion() {
		ShapeCollection sc = (ShapeCollection) e.getSource();
		// For an insertion the event's oldShape holds the inserted shape; it is kept so redo can
		// insert it again.
		current = e.oldShape;
		sc.removeShape(current);
	}

	/** Redo of the list change. */
	@Override
	public final void redo() {
		super.redo();
		switch (e.type) {
		case 0: // inserted
			redoInsertion();
			break;
		case 1: // removed
			redoRemoval();
			break;
		case 2: // replaced
			ShapeCollection sc = (ShapeCollection) e.getSource();
			sc.replace(e.index, current);
			break;
		default:
			break;
		}
	}

	/**
	 * Redo insertion
	 */
	public void redoInsertion() {
		ShapeCollection sc = (ShapeCollection) e.getSource();
		sc.insert(e.index, current);
	}

	/**
	 * Redo removing.
	 */
	public void redoRemoval() {
		ShapeCollection sc = (ShapeCollection) e.getSource();
		// Redo removes by index, so it relies on the list being back in the state it held before
		// the original removal.
		sc.removeAt(e.index);
	}
}
