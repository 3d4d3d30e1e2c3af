package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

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
		return new CalcShapeListEdit(this, evt);
	}

	@Override
    public final void addSelectionEdit() {
		ShapeCollection shapeList = drawingLayer.getShapeCollection();
		compoundEdit.addEdit(new CalcSelectEdit(this, selection, shapeList.getSelectedRange()));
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

	/**
	 * Shape selection edit that also notifies the activity after undo and redo.
	 */
	public static class CalcSelectEdit extends DrawingUndoManager.SelectEdit {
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
	
		public CalcSelectEdit(DrawingUndoHelper helper, ShapeRange oldSelection, ShapeRange newSelection) {
			super(helper, oldSelection, newSelection);
			this.helper = helper;
		}
	
	}

	/**
	 * Shape list edit of a sheet's shapes, which knows the sheet it belongs to.
	 */
	public static class CalcShapeListEdit extends DrawingUndoManager.ShapeListEdit implements SheetScopedEdit {

		/**
		 * Check whether this edit affects the target sheet.
		 * @param sheet the target sheet
		 * @return whether this edit affects the target sheet
		 */
		@Override
		public final boolean affectsSheet(CVSheet sheet) {
			// The edit belongs to a sheet only when that sheet's shape collection is the source of the
			// event.
			return sheet.getShapeCollection() == (ShapeCollection)e.getSource();
		}
	
		// The Java book keeps no chart register beside the shapes: a host control shape carries its
		// chart data (getDataSource), so undoing or redoing the shape's insertion or removal takes its
		// chart with it, and the base class's undo and redo are all that is needed.

		public CalcShapeListEdit(DrawingUndoHelper helper, ShapeListChangeEvent event) {
			super(event);
			this.helper = helper;
		}
		final DrawingUndoHelper helper;
	}
}
