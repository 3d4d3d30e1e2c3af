/*
 * Removes the shapes selected in the editor from the active sheet's shape collection, through the
 * doAction hook of the DrawingUndoableAction base. The selection is first copied into a list. Each
 * shape is then deselected and removed, and chart editing ends when a removed shape hosts a chart
 * document. Last, the selection change is announced and the view and actions are refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.cvchart.doc.ChartDocument;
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
	protected final void doAction(ActionParams e) {
		CalcEditorActivity activity = getEditor();
		EditorBookView bookView = activity.getEditorBookView();
		
		CalcSheet worksheet = (CalcSheet) activity.getCalcBook().getActiveSheet();
		
		// list out the shapes to remove
		ShapeCollection curSelectedShapes = activity.getSelectedShapes();
		int len = curSelectedShapes.getShapeCount();
		// The selection is copied into a list sized to its count first. The removal loop then
		// walks a fixed set of shapes, whatever deselecting them does to the selection collection.
		// An empty selection skips both loops but still fires the update and refresh below.
		ArrayList<IShape> deletedShapes = new ArrayList<IShape>(len);
		for(int i=0; i<len; i++) {
			deletedShapes.add(curSelectedShapes.getShape(i));
		}
		
		// remove shapes.
		ShapeCollection shapes = worksheet.getShapeCollection();
		for (int i=0; i<len; i++) {
			IShape shape = deletedShapes.get(i);
			shape.setSelected(false);
			shapes.removeShape(shape);
			
			// Stops chart editing when a chart shape is removed.
			if(bookView.isEditingChart() == true && shape instanceof CVHostControlShape) {
				CVHostControlShape host = (CVHostControlShape) shape;
				// Only a shape whose data source is a ChartDocument clears the editing chart
				// shape. Other host-control shapes are removed without touching chart editing.
				if (host.getDataSource() instanceof ChartDocument) {
					bookView.setCurrentEditingChartShape(null);
				}
			}
		}
		
		// shape selection change
		firePropertyChange(this, "shapeSelectionUpdate", null, null);		
		
		// refresh the view.
		bookView.invalidate();
		// Action states are refreshed last, once all removals and the selection event are done.
		activity.refreshActions();
	}

}
