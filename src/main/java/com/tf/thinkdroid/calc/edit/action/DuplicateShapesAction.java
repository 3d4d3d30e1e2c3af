/*
 * Replaces the current shape selection on the active sheet with copies of the selected shapes.
 * Each original is deselected and copied. The copy gets a new shape id from the worksheet, the
 * sheet's shape listeners, a place in the sheet's shape collection and the selected flag. The
 * copies end up selected in place of the originals.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A duplicate action that copy/paste selected shapes.
 */
public final class DuplicateShapesAction extends DrawingUndoableAction {

	/**
	 * A constructor
	 * 
	 * @param activity
	 * @param actionID
	 */
	public
	DuplicateShapesAction(TFActivity activity, int actionID) {
		super(activity, 2131493608);
	}

	@Override
	protected final void doAction(ActionParams e) {
		CalcSheet worksheet = (CalcSheet) getEditor().getCalcBook().getActiveSheet();
		ShapeCollection selectedShapes = getEditor().getSelectedShapes();
		ShapeCollection shapesInWorksheet = worksheet.getShapeCollection();

		int numberOfShapes = selectedShapes.getShapeCount();
		ShapeCollection duplicatedShapes = new ShapeRange();
		for (int i = 0; i < numberOfShapes; i++) {
			IShape originalShape = selectedShapes.getShape(i);
			originalShape.setSelected(false);

			IShape duplicatedShape = originalShape.copy();
			
			// Sets a new shape id.
			duplicatedShape.setShapeID(worksheet.nextShapeId());

			worksheet.addShapeListeners(duplicatedShape);
			shapesInWorksheet.add(duplicatedShape);
			duplicatedShape.setSelected(true);
			duplicatedShapes.add(duplicatedShape);
		}

		// The event fires once after the loop, with false as its new value. It fires even when
		// nothing was selected.
		firePropertyChange(this,
		        "shapeSelectionUpdate", null, false);
	}
}
