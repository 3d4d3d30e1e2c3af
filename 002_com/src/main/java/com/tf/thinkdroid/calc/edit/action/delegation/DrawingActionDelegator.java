package com.tf.thinkdroid.calc.edit.action.delegation;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;

import zenrefen.jni.ZenrefenStub;

/**
 * Java-side handle for native drawing, chart and shape actions; every method is native.
 */
public class DrawingActionDelegator extends ZenrefenStub {
	/**
	 * The only way to obtain an instance, because the constructor is protected.
	 */
	public static native DrawingActionDelegator create$(CalcAndroidNoguiContext drawingActionContext);

	protected DrawingActionDelegator() {}

	public native void doDuplicateShape(IShape duplicatedShape);

	public native void doDeleteShape(IShape selectedShape);

	public native void doCancelDataToChart();

	public native void doApplyDataToChart(CVRange selection);

	/**
	 * The changed width, height, x and y are floats, unlike the int colours and indexes elsewhere
	 * in this class.
	 */
	public native void doShapeBoundsChanged(IShape shape, float fChangedWidth, float fChangedHeight, float fChangedX, float fChangedY);

	public native void doChangeChartType(CVHostControlShape chart, byte oEMType);

	public native void adjustShapeBoundsFromScribblePad(IShape shape);

	public native void doSwitchChartRowColumn(CVHostControlShape chart);

	public native void doFontColor(IShape shape, boolean bNA, boolean flag, int color);

	public native void doFontName(IShape ishapeShape, String strFaceName);

	public native void doFontSize(IShape selectedShape, short txtSize);

	public native void doFontMisc(IShape selectedShape, int styleIdOrNullStyle, boolean IsAutomatic);

	public native void doFormatShapeLineColor(IShape shape, boolean isAutomatic, int color);

	public native void doFormatShapeFillColor(IShape shape, boolean isAutomatic, int color);

	public native void doFormatShapeLineWidth(int lineWidthIndex, float initialSelectedLinewidth, IShape shape);

	public native void doFormatShapeLineStyle(int lineID, IShape shape);

	public native void doFormatShapeLineEnd(int arrowHeadType, IShape shape);

	public native void setBook(CalcWorkbook book);

	public native void doInsertChart(byte chartType, int codVisibility, int flagTypeOrVisibilityFlag);

	public native void doChangeChartStyle(CVHostControlShape shapeclone, byte byStyle, byte byPalette);

	/**
	 * Returns the inserted shape so the caller can select or adjust it.
	 */
	public native IShape doInsertAutoShape(int autoShapeType);

	public native IShape doInsertTextbox();

	public native void doAlign(IShape selectedShape, int alignH);
}
