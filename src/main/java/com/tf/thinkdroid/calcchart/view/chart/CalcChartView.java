/*
 * Fits the shared chart view to an Android Canvas by supplying an anti-aliased renderer and a
 * label layout that accounts for rotation. The drawChart methods match zoom and size to the target
 * rectangle before drawing. When the size changes, the root view is resized and, unless layout is
 * locked, the layout manager is invalidated so the next draw lays the chart out again. Drawing
 * happens inside a saved, translated and clipped canvas state.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.ChartView;
import com.tf.cvchart.view.abs.LabelLayout;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontSet;

import java.awt.Dimension;

public class CalcChartView extends ChartView {

    @Override
    protected final ChartRenderer createRenderer(SheetDocument doc, ShapeContext context) {
        // Anti-aliasing is switched on for each of the four paints the renderer exposes before the
        // renderer is returned.
        DismissListener chart = new DismissListener(doc, context);
        chart.fillPaint.setAntiAlias(true);
        chart.graphics.setAntiAlias(true);
        chart.linePaint.setAntiAlias(true);
        chart.textPaint.setAntiAlias(true);
        return chart;
    }

    @Override
    public final LabelLayout createLabelLayout(FontSet ds, ColorPalette cp) {
        return new AxisLabelLayout(ds, cp,  renderer);
    }

    @Override
    protected final ChartView createChartView(ChartDocument doc) {
        // Nested views reuse the root view's shape context and sheet.
        return new CalcChartView(doc, rootView.shapeContext, rootView.sheet);
    }

    public final void drawChart(Canvas canvas, Rect rect) {
        drawChart(canvas, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    /**
     * Zoom, position and size are updated only when both cx and cy are positive; otherwise the
     * stored state is kept and drawing still runs, clipped to the given rectangle.
     */
    public final void drawChart(Canvas canvas, int x, int y, int cx, int cy) {
        if (cx > 0 && cy > 0) {
            int oldWidth, oldHeight;
            oldWidth        =   width;
            oldHeight       =   height;

            if(!zoomFixed)
                renderer.setZoom(rootView.sheet.getZoom());
            if(!sizeInfo.isFixed()) {
                sizeInfo.size   =   new Dimension(cx, cy);
            }

            this.x          =   x;
            this.y          =   y;
            width           =   cx;
            height          =   cy;

            if(cx != oldWidth || cy != oldHeight) {
                rootView.setSize(cx, cy);
                if(Math.abs(cx - width) < 2 && Math.abs(cy - height) >= 2) {
                }
                if(!super.isLayoutLocked()) {
                    layoutManager.invalidate();
                }
            }
        }

        // translate makes (x, y) the chart origin and the clip keeps drawing inside cx by cy;
        // restoreToCount undoes both for the caller.
        int saveCount = canvas.save();
        canvas.translate(x, y);
        canvas.clipRect(0, 0, cx, cy);

        renderer.setCanvas(canvas);
        rootView.draw(renderer);

        canvas.restoreToCount(saveCount);
    }

    public CalcChartView(ChartDocument doc, ShapeContext factory, Sheet chartSheet) {
        super(doc, factory, chartSheet);
    }
}
