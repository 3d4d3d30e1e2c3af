package com.tf.thinkdroid.calc.edit.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.UndoableEdit;

/**
 * Drawing undo manager bound to the sheet shown in the editor book view; each posted edit is
 * paired with a record of the current sheet.
 */
public final class DrawingUndoHelper extends DrawingUndoManager {

	public DrawingUndoHelper(CalcEditorActivity activity) {
		this.activity = activity;
	}

	CalcEditorActivity activity;
	
	/**
	 * Gets the drawing layer of the sheet shown in the book view.
	 * @return the drawing layer
	 */
	@Override
	public final ShapeContext getModel(){
		return activity.getBookView().getSheet();
	}

	/**
	 * Passes the event on unless the old shape is marked as not undoable.
	 * @param evt	
	 */
	@Override
	public final void shapeListChanged(ShapeListChangeEvent evt){
		// A change that replaces a shape carrying the no-undo key is ignored, so no undo entry is
		// made for it.
		if(evt.oldShape == null || evt.oldShape.get(IShape.NO_UNDO_KEY) == null){
			super.shapeListChanged(evt);
		}
	}
	
	/**
	 * Registers the drawing sheet to the undo manager to listen to the events.
	 * @param layer a drawing layer
	 */
	@Override
	public final void attachTo(ShapeContext layer) {
		drawingLayer = layer;
		SolverContainer solver = layer.getSolver();
		ShapeCollection iShapeList = layer.getShapeCollection();
		iShapeList.addListener(this);
		solver.addListener(this);
		// Tracking begins only after both listeners are registered, and starts from the current
		// shape selection.
		startTracking(iShapeList.getSelectedRange());
	}
	private transient ShapeContext drawingLayer;
	
	@Override
	public final void postEdit(UndoableEdit edit){
		// Wrapping the edit with a current-sheet record lets undo return to the sheet where the
		// drawing change happened.
		CalcCompoundEdit cedit = new CalcCompoundEdit();
		cedit.addEdit(edit);
		cedit.addEdit(new RememberCurrentSheetEdit(activity.getEditorBookView()));
		cedit.end();
		activity.getEditorBookView().addEdit(cedit);
	}
	
	/** Add selection information and release from tracking shape. */
	public final void release(boolean addSelection) {
		// The selection edit must be added before the compound edit is ended; edits added
		// afterwards would not be kept.
		if(addSelection)
			addSelectionEdit();
		
		// removes all listeners
		unregisterShapes();
		drawingLayer.getShapeCollection().removeListener(this);
		drawingLayer.getSolver().removeListener(this);
		
		// Clearing the selection and ending the compound edit leaves this helper detached until
		// reattach is called.
		selection = null;
		compoundEdit.end();
	}
	
	@Override
	public final UndoableEdit createShapeListEdit(ShapeListChangeEvent evt) {
		return new DrawingUndoHelper$CalcShapeListEdit(this, evt);
	}

	@Override
    public final void addSelectionEdit() {
		ShapeCollection shapeList = drawingLayer.getShapeCollection();
		compoundEdit.addEdit(new DrawingUndoHelper$CalcSelectEdit(this, selection, shapeList.getSelectedRange()));
    }

	@Override
	public final void stopTracking() {
		release(true);
	}
	
	@Override
	public final void reattach() {
		EditorBookView sheetCon = activity.getBookView();
		ShapeContext dl = sheetCon.getSheet();
		attachTo(dl);
	}
}
