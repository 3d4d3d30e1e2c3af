/*
 * Native-backed chart painter. The static create$ factory builds one from a chart document, a
 * drawing container, a sheet and an IChartViewPainter; setupChart and paintChart run natively.
 */
package com.tf.cvchart.view.abs;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.drawing.IDrawingContainer;
import com.tf.spreadsheet.doc.ASheet;

import zenrefen.jni.ZenrefenStub;

public class ChartViewPainter<T> extends ZenrefenStub {
	protected ChartViewPainter() {}

	public static native ChartViewPainter create$(ChartDoc chartDoc, IDrawingContainer container, ASheet sheet, IChartViewPainter iChartViewPainter);

	public native void setupChart();
	public native void paintChart(int x, int y, int width, int height);
}
