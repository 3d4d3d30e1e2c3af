/*
 * Draws guide lines across the whole view: solid black lines at the stored frozen column and row
 * positions, and dashed lines at the column or row position currently being dragged. Drag
 * positions arrive through propertyChange as "colWidthAdjusting" and "rowHeightAdjusting" values.
 * They are reset to -1 by the matching "Adjusted" events or by an "activeSheet" change, and frozen
 * positions come from setFrozenPoint. Every stored value is used by onDraw directly as a pixel
 * coordinate.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.beans.PropertyChangeEvent;

public class HelperLayerView
extends View
implements ShapePropertyListener {
    private CellBitmapCache layer = new CellBitmapCache();
    /**
     * -1 means no drag is in progress; any value of 0 or more is the x of the dashed vertical
     * guide.
     */
    private int colWidthAdjustingPos = -1;
    private int rowHeightAdjustingPos = -1;
    /**
     * Used as pixel y and x in onDraw, and a line is drawn only when the value is above 0.
     */
    private int frozenRow;
    private int frozenColumn;
    private Paint frozenPaint;
    private Paint gridPaint;

    public HelperLayerView(Context context) {
        super(context);
        this.setDrawingCacheEnabled(false);
        this.gridPaint = PaintFactory.createPaint();
        this.gridPaint.setColor(Color.BLACK);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.frozenPaint = PaintFactory.createPaint();
        this.frozenPaint.setColor(SelectionHandleResources.getHandleColor(1));
        this.frozenPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2 density-independent pixels, so a density of 1.5 gives a 3-pixel line.
        float lineWidth = 2.0f * context.getResources().getDisplayMetrics().density;
        this.frozenPaint.setStrokeWidth(lineWidth);
        // Dashes and gaps are each one stroke width long, e.g. 3 pixels on and 3 off at density
        // 1.5.
        DashPathEffect dashPattern = new DashPathEffect(new float[]{lineWidth, lineWidth}, 0.0f);
        this.frozenPaint.setPathEffect(dashPattern);
    }

    public void setEventNotifier(ChartPropertyListener eventNotifier) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fc = this.frozenColumn;
        int fr = this.frozenRow;
        // Values of 0 or -1 draw nothing, so setFrozenPoint(1, 1), which stores 0, shows no frozen
        // line.
        if (fc > 0) {
            canvas.drawLine((float)fc, 0.0f, (float)fc, this.getHeight(), this.gridPaint);
        }
        if (fr > 0) {
            canvas.drawLine(0.0f, (float)fr, this.getWidth(), (float)fr, this.gridPaint);
        }
        int adjc = this.colWidthAdjustingPos;
        int adjr = this.rowHeightAdjustingPos;
        if (adjc >= 0) {
            canvas.drawLine((float)adjc, 0.0f, (float)adjc, this.getHeight(), this.frozenPaint);
        }
        if (adjr >= 0) {
            canvas.drawLine(0.0f, (float)adjr, this.getWidth(), (float)adjr, this.frozenPaint);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        if (propName == "colWidthAdjusting") {
            int newPos = (Integer)evt.getNewValue();
            // Redraws only when the position really moves, so repeated events with the same value
            // cost nothing.
            if (newPos != this.colWidthAdjustingPos) {
                this.colWidthAdjustingPos = newPos;
                this.invalidate();
            }
        } else if (propName == "rowHeightAdjusting") {
            int newPos = (Integer)evt.getNewValue();
            if (newPos != this.rowHeightAdjustingPos) {
                this.rowHeightAdjustingPos = newPos;
                this.invalidate();
            }
        } else if (propName == "colWidthAdjusted") {
            this.colWidthAdjustingPos = -1;
            this.invalidate();
        } else if (propName == "rowHeightAdjusted") {
            this.rowHeightAdjustingPos = -1;
            this.invalidate();
        } else if (propName == "activeSheet") {
            // A sheet switch drops both frozen lines and any unfinished drag guide.
            this.frozenColumn = -1;
            this.frozenRow = -1;
            this.colWidthAdjustingPos = -1;
            this.rowHeightAdjustingPos = -1;
            this.invalidate();
        }
    }

    /**
     * Stores the counts minus one without invalidating, so the new lines show only at the next
     * redraw.
     */
    public void setFrozenPoint(int columnCount, int rowCount) {
        this.frozenColumn = columnCount - 1;
        this.frozenRow = rowCount - 1;
    }
}
