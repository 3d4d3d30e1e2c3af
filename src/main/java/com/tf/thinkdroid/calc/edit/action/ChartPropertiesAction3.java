/*
 * Rebuilds the series of the chart currently being edited from selectedRange, which must be set
 * before the action runs. It detaches the chart data from the view's sheet and applies the new
 * range with the chart's existing orientation and type. The data is reattached whether or not the
 * apply succeeds. Only a successful apply is recorded as an undoable edit. After that, chart
 * editing ends, the chart's source sheet becomes active and the chart shape is reselected.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.ChartDocEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.ChartSeriesBuilder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Applies the selected data range to the chart being edited.
 */
public final class ChartPropertiesAction3 extends EditorControlPanel {
	/**
	 * Public so callers can set it. While it is null, doIt returns at once.
	 */
	public CellRange selectedRange;
	
	// Entry.Constructor.

	public ChartPropertiesAction3(TFActivity activity, int id) {
		super(activity, 2131493646);
	}

	@Override
	protected final void doIt(ActionParams p) {

		CalcEditorActivity calcActivity = getEditor();
		EditorBookView view = calcActivity.getEditorBookView();
		
		if (!view.isEditingChart() || selectedRange == null) {
			return;
		}
		
		CVHostControlShape chartShape = view.editingChartShape;
		CalcChartData chartData = (CalcChartData)chartShape.getDataSource();
		
		final CalcWorkbook book = view.getBook2();
		Sheet srcSheet = chartData.sheet;
		CalcSheet presenterSheet = view.getSheet();
		
		// The region is placed on the view's sheet, which may differ from the chart's source
		// sheet.
		CellRegion cr = new CellRegion(CoordinateUtil.getSheetIndex(presenterSheet), selectedRange);
		
		// the series keep their orientation: rows stay rows
		boolean byRows = !ChartDataFactory.isColumnOriented(book, chartData);
		
		// get chart type 
		byte chartType = ChartTypeResolver.resolveChartType(chartData);
		
		// for  undo
		view.clearUndoHistory();
		final ChartDocEdit edit = new ChartDocEdit(calcActivity, srcSheet, chartData);
		// State is captured before the chart is detached and the range changes, so undo can restore the old
		// series.
		edit.captureInitialState();
		// Chart data stays detached while the series change and is reattached on every exit path
		// below.
		presenterSheet.setChartData(null);
		
		// modification of chart(adding/deleting)
		try {
		    ChartSeriesBuilder.applyChartRanges(chartData, presenterSheet, cr, byRows, chartType);
		}
		catch(InsufficientBubbleDataException ibde) {
			// When there is too little data for a bubble or surface chart, the chart is reattached
			// unchanged. No edit is added and chart editing stays on.
			TFLog.debug(TFLog.Category.CALC, ibde.getMessage(), ibde);
			presenterSheet.attachChartData(chartData);
			return;
		}
		catch(InsufficientSurfaceDataException isde) {
			TFLog.debug(TFLog.Category.CALC, isde.getMessage(), isde);
			presenterSheet.attachChartData(chartData);
			return;
		}
		presenterSheet.attachChartData(chartData);
		// attach chart and finishing undo
		edit.captureState();
	
		view.addEdit(edit);

		view.undo();
		
		// off chart editing, we don't want this anymore
		view.setCurrentEditingChartShape(null);
		
		// When the chart belongs to another sheet, that sheet is activated in the book, and the
		// view then follows the book's selected index.
		if (srcSheet != presenterSheet) {
			book.setActiveSheet(srcSheet.getSheetIndex());
		}
		
		firePropertyChange(srcSheet, "shapeProperties", null, chartData);
		// The shape is marked selected before the selection update event fires.
		chartShape.setSelected(true);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);		
		
		view.setActiveSheetIndex(book.getSelectedIndex());
		refreshEditor();	

	}
}
