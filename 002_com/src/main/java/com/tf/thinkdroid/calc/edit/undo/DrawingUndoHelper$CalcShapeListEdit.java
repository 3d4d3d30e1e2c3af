package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcChartData;
import com.tf.cvchart.doc.ChartHostData;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Copyable;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.undo.DrawingUndoManager$ShapeListEdit;

/**
 * Shape list edit that keeps the book's chart records in step with a host control shape as it is
 * added or removed.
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
	
	/**
	 * Unregister the chart data of the host control from the book.
	 */
	private void unregisterHostControl() {
		IShape removedShape = e.oldShape;
		
		if(removedShape instanceof CVHostControlShape){
			Copyable obj = ((CVHostControlShape)removedShape).getDataSource();
			if(obj instanceof CalcChartData){
				helper.activity.getEditorBookView().getBook2().pendingColCount.remove((CalcChartData)obj);
			}
		}
	}

	/**
	 * Register the chart data of the host control to the book.
	 */
	private void registerHostControl() {
		// The added shape is also read from e.oldShape, so register and unregister always act on
		// the same shape.
		IShape addedShape = e.oldShape;
		
		if(addedShape instanceof CVHostControlShape){
			Copyable obj = ((CVHostControlShape)addedShape).getDataSource();
			if(obj instanceof CalcChartData){
				helper.activity.getEditorBookView().getBook2().pendingColCount.add((CalcChartData)obj);
			}
		}
		
	}
	
	@Override
	public final void undoInsertion() {
		super.undoInsertion();
		unregisterHostControl();
	}
	
	@Override
	public final void redoInsertion() {
		super.redoInsertion();
		registerHostControl();
	}
	
	@Override
	public final void undoRemoval() {
		// The base class restores the shape before its chart data is registered again.
		super.undoRemoval();
		registerHostControl();
		IShape oldShape = e.oldShape;
		if(oldShape instanceof CVHostControlShape){
			if(((CVHostControlShape)oldShape).getChartData() != null){
				ChartHostData data = ((CVHostControlShape)oldShape).getChartData();
				// Each sheet index of the chart is mapped to the same chart data, and a null index
				// array is skipped.
				int[] sheets = data.indexes;
				if(sheets != null){
					for(int t : sheets) {
						helper.activity.getEditorBookView().getBook2().chartIndex.put(Integer.valueOf(t), data);
					}
				}
			}
		}
	}
			
	@Override
	public final void redoRemoval() {
		super.redoRemoval();
		unregisterHostControl();
		
		IShape oldShape = e.oldShape;
		if(oldShape instanceof CVHostControlShape){
			if(((CVHostControlShape)oldShape).getChartData() != null){
				// Redo of a removal adds the chart data back into chartIndex rather than removing
				// it.
				helper.activity.getEditorBookView().getBook2().chartIndex.add(((CVHostControlShape)oldShape).getChartData());
			}
		}
	}
	
	public DrawingUndoHelper$CalcShapeListEdit(DrawingUndoHelper paramDrawingUndoHelper, ShapeListChangeEvent paramShapeListChangeEvent) {
		super(paramShapeListChangeEvent);
		this.helper = paramDrawingUndoHelper;
	}
	final DrawingUndoHelper helper;
}
