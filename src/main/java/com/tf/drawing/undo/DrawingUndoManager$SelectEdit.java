package com.tf.drawing.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo edit for a selection. 
 */
public class DrawingUndoManager$SelectEdit extends AbstractUndoableEdit  {
	/** The undo manager which created this edit. */
	final DrawingUndoManager drawingUndoManager;
	/** The selection when this edit is initialized. */
	private ShapeRange beginSelection;
	/** The selection when this edit is finalized. */
	private ShapeRange endSelection;

	/** Constructor. */
	public DrawingUndoManager$SelectEdit(DrawingUndoManager manager, ShapeRange beginSelection, ShapeRange endSelection) {
		super();
		this.drawingUndoManager = manager;
		this.beginSelection = beginSelection;
		this.endSelection = endSelection;
	}

	/** Undo: restores the selection at the beginning. */
	@Override
	public void undo() {
		super.undo();
		applySelection(beginSelection);
	}

	/** Redo: restores the selection at the end. */
	@Override
	public void redo() {
		super.redo();
		applySelection(endSelection);
	}

	private void applySelection(ShapeRange range) {
		ShapeContext doc = drawingUndoManager.getModel();
		ShapeCollection shapeCol = doc.getShapeCollection();
		// Every shape in the collection is visited, so shapes outside the range are deselected,
		// not left as they were.
		int size = shapeCol.size();
		for (int i = 0; i < size; i++) {
			IShape shape = shapeCol.getShape(i);
			// Shapes are matched by their position lookup in the saved range; a shape absent from
			// the collection is simply skipped.
			if (range.indexOf(shape) != -1) {
				shape.setSelected(true);
			} else {
				shape.setSelected(false);
			}
		}
	}
}
