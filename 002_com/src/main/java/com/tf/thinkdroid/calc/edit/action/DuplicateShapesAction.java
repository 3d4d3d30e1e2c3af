package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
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
	protected final void doDrawingAction(ActionParams e) {
		CalcSheet worksheet = getCalcActivity().getCalcBook().getActiveSheet();
		ShapeList selectedShapes = getCalcActivity().getShapeController().getSelectedShapes();
		ShapeList shapesInWorksheet = worksheet.getShapes();

		int numberOfShapes = selectedShapes.getShapeCount();
		ShapeList duplicatedShapes = new ShapeRange();
		for (int i = 0; i < numberOfShapes; i++) {
			IShape originalShape = selectedShapes.getShape(i);
			originalShape.setSelected(false);

			// A fresh shape ID from the worksheet keeps each copy's ID distinct from its original.
			IShape duplicatedShape = originalShape.copy();
			
			// Sets a new shape id.
			duplicatedShape.setShapeID(worksheet.nextShapeId());

			getCalcActivity().registerShape(duplicatedShape);
			shapesInWorksheet.addShape(duplicatedShape);
			// Only the copies are left selected, since the originals were deselected above.
			duplicatedShape.setSelected(true);
			duplicatedShapes.addShape(duplicatedShape);
		}

		fireChange(this,
		        "shapeSelectionUpdate", null, false);
	}
}
