package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.undo.DrawingUndoManager$ShapeListEdit;

/**
 * Shape list edit of a sheet's shapes, which knows the sheet it belongs to.
 */
public class DrawingUndoHelper$CalcShapeListEdit extends DrawingUndoManager$ShapeListEdit implements SheetScopedEdit {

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

	public DrawingUndoHelper$CalcShapeListEdit(DrawingUndoHelper paramDrawingUndoHelper, ShapeListChangeEvent paramShapeListChangeEvent) {
		super(paramShapeListChangeEvent);
		this.helper = paramDrawingUndoHelper;
	}
	final DrawingUndoHelper helper;
}
