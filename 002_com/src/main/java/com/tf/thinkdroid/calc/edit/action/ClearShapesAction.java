package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.HostedChart;
import com.tf.cvcalc.doc.HostedObject;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;

/**
 * A action that clears selected shapes.
 */
public final class ClearShapesAction extends DrawingUndoableAction {
	
	/**
	 * A constructor
	 * @param activity
	 * @param actionID
	 */
	public
	ClearShapesAction(TFActivity activity, int actionID) {
		super(activity, 2131493609);
	}

	@Override
	protected final void doDrawingAction(ActionParams e) {
		CalcEditorActivity activity = getCalcActivity();
		EditorBookView bookView = activity.getEditorBookView();
		
		CalcSheet worksheet = activity.getCalcBook().getActiveSheet();
		
		// list out the shapes to remove
		ShapeList curSelectedShapes = bookView.getSelectedShapes();
		// The selection is copied first because removing shapes may change the selected-shape list
		// while the loop runs.
		int len = curSelectedShapes.getShapeCount();
		ArrayList<IShape> deletedShapes = new ArrayList<IShape>(len);
		for(int i=0; i<len; i++) {
			deletedShapes.add(curSelectedShapes.getShape(i));
		}
		
		// remove shapes.
		ShapeList shapes = worksheet.getShapes();
		for (int i=0; i<len; i++) {
			IShape shape = deletedShapes.get(i);
			shape.setSelected(false);
			shapes.removeShape(shape);
			
			// Stops chart editing when a chart shape is removed.
			if(bookView.isChartEditing() == true && shape instanceof CVHostControlShape) {
				CVHostControlShape host = (CVHostControlShape) shape;
				HostedObject chart = host.getHostedObject();
				if (chart != null && chart instanceof HostedChart) {
					bookView.setCurrentEditingChartShape(null);
				}
			}
		}
		
		// shape selection change
		fireChange(this, "shapeSelectionUpdate", null, null);		
		
		// refresh the view.
		bookView.refresh(true);
		activity.onShapesChanged();
	}

}
