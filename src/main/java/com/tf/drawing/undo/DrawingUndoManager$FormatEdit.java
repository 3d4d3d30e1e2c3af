package com.tf.drawing.undo;

import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo edit for per-shape format informations - fill format, line format. 
 * @see Format  */
public class DrawingUndoManager$FormatEdit extends AbstractUndoableEdit {
	private IShape shape;
	private Format currFormat;
	private IShape.Key key;
	private Format oldFormat;

	/** Constructor. Pass the shape and the informations needed to do the undo. */
	public DrawingUndoManager$FormatEdit(IShape shape, IShape.Key key, Format oldFormat) {
		this.shape = shape;
		this.key = key;
		this.oldFormat = oldFormat;
	}

	/** Undo: restores the old format. */
	@Override
	public final void undo() {
		super.undo();
		// The current format is saved at undo time so redo restores whatever was present just
		// before the undo.
		currFormat = (Format) shape.get(key);
		// The key is removed before the put so the shape holds only the old format afterward.
		shape.remove(key);
		shape.put(key, oldFormat);
	}

	/** Redo: restores the format replaced by the undo. */
	@Override
	public final void redo() {
		super.redo();
		shape.remove(key);
		shape.put(key, currFormat);
	}
}
