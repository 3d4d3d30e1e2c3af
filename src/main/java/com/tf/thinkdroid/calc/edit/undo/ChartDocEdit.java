/*
 * Keeps clones of a chart document from before and after a change: captureInitialState stores the
 * earlier one, captureState the later one. Undo or redo copies the matching clone into the live
 * document and fires a shapeProperties event so the view updates.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

@SuppressWarnings("serial")
public class ChartDocEdit extends AbstractUndoableEdit implements RangeAwareEdit {
	private ChartDocument preChartDoc;
	private ChartDocument postChartDoc;
	private ChartDocument srcChartDoc;
	private Sheet sheet;
	private CalcEditorActivity activity;

	public ChartDocEdit(CalcEditorActivity activity, Sheet sheet, ChartDocument srcChartDoc) {

		this.activity = activity;
		this.sheet = sheet;
		this.srcChartDoc = srcChartDoc;
	}

	private void notifyShapeChanged() {

		CVMutableEvent ev = CVMutableEvent.obtain(sheet, "shapeProperties", null, srcChartDoc);
		
		activity.propertyChange(ev);
		
		ev.recycle();
	}

	public final void captureInitialState() {

		preChartDoc = (ChartDocument) srcChartDoc.clone();
	}

	@Override
	public final void captureState() {

		postChartDoc = (ChartDocument) srcChartDoc.clone(); 
	}
	
	/**
	 * Needs captureInitialState to have run first, otherwise preChartDoc is null.
	 */
	@Override
	public final void undo() {

		super.undo();
		preChartDoc.copyTo(srcChartDoc);
		notifyShapeChanged();
	}

	@Override
	public final void redo() {
		super.redo();
		postChartDoc.copyTo(srcChartDoc); 
		notifyShapeChanged();
	}

}
