package com.tf.thinkdroid.calc.edit.undo;

import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager$SelectEdit;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Shape selection edit that also notifies the activity after undo and redo.
 */
public class DrawingUndoHelper$CalcSelectEdit extends DrawingUndoManager$SelectEdit {
	final DrawingUndoHelper helper;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void undo() {
		super.undo();
		
		// for property listener.
		Object newValue = null;
		// The event carries no old or new value; listeners only learn that the shape selection
		// changed.
		CVMutableEvent evt = CVMutableEvent.create(
				this, 
				"shapeSelectionUpdate", 
				null, 
				newValue);		

		// The activity is told of the event first, and only then is it fired to the property
		// listeners.
		helper.activity.propertyChange(evt);
		
		// send property change event to the property listeners.
		helper.activity.getEditorBookView().forwardPropertyChange(evt);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void redo() {
		super.redo();
		
		// for property listener.
		Object newValue = null;
		CVMutableEvent evt = CVMutableEvent.create(
				this, 
				"shapeSelectionUpdate", 
				null, 
				newValue);		

		helper.activity.propertyChange(evt);
		
		// send property change event to the property listeners.
		helper.activity.getEditorBookView().forwardPropertyChange(evt);
	}
	
	public DrawingUndoHelper$CalcSelectEdit(DrawingUndoHelper paramDrawingUndoHelper, ShapeRange oldSelection, ShapeRange newSelection) {
		super(paramDrawingUndoHelper, oldSelection, newSelection);
		this.helper = paramDrawingUndoHelper;
	}
	
}
