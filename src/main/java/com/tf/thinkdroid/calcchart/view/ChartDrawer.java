/*
 * Renders a chart shape by handing its frame to a ChartView that is built and prepared once in the
 * constructor. The shape's container is used as the view's context only when it is a ShapeContext,
 * and the sheet is passed only when the chart is a CVSheetDataSource. Every draw overload ends in
 * the three-argument one, which returns without drawing if a cancel info has been set and reports
 * itself cancelled.
 */
package com.tf.thinkdroid.calcchart.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;

/**
 * Draws a chart shape of a slide or page (a shape whose data source is a chart over a sheet) through
 * the chart view, in the shape's frame.
 */
public class ChartDrawer implements ShapeDrawer2 {

    private final ChartView chartView;
    private CancelableRenderer cancelInfo;

    public ChartDrawer(IShape shape, ChartDocument chart) {
        ShapeContext context = shape.getContainer() instanceof ShapeContext ? (ShapeContext) shape.getContainer() : null;
        chartView = new ChartView(chart, context, chart instanceof CVSheetDataSource ? ((CVSheetDataSource) chart).sheet : null);
        chartView.prepare();
    }

    @Override
    public void draw(Canvas canvas, Rect viewInfo) {
        draw(canvas, viewInfo, new RectF(viewInfo));
    }

    @Override
    public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound) {
        if (cancelInfo != null && cancelInfo.isCanceled()) {
            return;
        }
        // The origin comes from the rounded shape bounds and the size from viewInfo, so a left
        // edge of 10.5 is drawn at 11.
        chartView.drawChart(canvas, Math.round(shapeBound.left), Math.round(shapeBound.top), viewInfo.width(),
                viewInfo.height());
    }

    @Override
    public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound, float drawingPartRatio) {
        // drawingPartRatio is ignored, so the whole chart is always drawn.
        draw(canvas, viewInfo, shapeBound);
    }

    @Override
    public void setCancelInfo(CancelableRenderer cancelInfo) {
        // Cancellation is checked only when a draw begins, not while the chart is being drawn.
        this.cancelInfo = cancelInfo;
    }

    @Override
    public void setShapeTextRenderer(ShapeTextRenderer renderer) {
        // a chart draws its own labels
    }
}
