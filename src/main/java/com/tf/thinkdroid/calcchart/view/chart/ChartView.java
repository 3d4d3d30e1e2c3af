package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.drawing.view.PaintFactory;

/**
 * Plain stand-in for the chart renderer (the cvchart.view.abs chart engine is not in the tree): it
 * draws the chart's area, a white plot with a grey frame, where the chart image goes.
 */
public class ChartView {

    final ChartDocument chart;
    final ShapeContext shapeContext;
    final Sheet sheet;
    private Paint paint;

    public ChartView(ChartDocument chart, ShapeContext shapeContext, Sheet sheet) {
        this.chart = chart;
        this.shapeContext = shapeContext;
        this.sheet = sheet;
    }

    /** Makes the paint that drawChart uses. */
    public void prepare() {
        paint = PaintFactory.createPaint();
        paint.setAntiAlias(true);
    }

    public void drawChart(Canvas canvas, int x, int y, int cx, int cy) {
        if (paint == null) {
            prepare();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(x, y, x + cx, y + cy, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF808080);
        canvas.drawRect(x, y, x + cx - 1, y + cy - 1, paint);
    }
}
