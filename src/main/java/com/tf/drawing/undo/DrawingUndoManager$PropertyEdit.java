package com.tf.drawing.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo edit for per-shape property informations.
 */
public class DrawingUndoManager$PropertyEdit extends AbstractUndoableEdit {
	private IShape shape;
	private Object currValue;
	private IShape.Key key;
	private Object oldValue;

	/** Constructor. Pass the shape and the informations needed to do the undo. */
	public DrawingUndoManager$PropertyEdit(IShape shape, IShape.Key key, Object oldValue) {
		this.shape = shape;
		this.key = key;
		this.oldValue = oldValue;
	}

	/** Undo: restores the old value, or removes the property if there was none. */
	@Override
	public final void undo() {
		super.undo();
		// Reading the value at undo time lets redo restore it even when it changed after the edit
		// was recorded.
		currValue = shape.get(key);

		// A null old value means the property was absent, so undo removes it instead of storing
		// null.
		if (oldValue == null) {
			shape.remove(key);
		} else {
			shape.put(key, oldValue);
		}
	}

	/** Redo: restores the value replaced by the undo. */
	@Override
	public final void redo() {
		super.redo();
		shape.put(key, currValue);
	}

}
