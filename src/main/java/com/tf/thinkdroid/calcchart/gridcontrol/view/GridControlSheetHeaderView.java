/*
 * Paints the corner square where the row and column headers meet, with a one-pixel border on all
 * four sides.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.drawing.view.PaintFactory;

/**
 * 행 머리글과 열 머리글이 만나는 모서리 뷰
 */
public class GridControlSheetHeaderView extends View {
    private Paint linePaint;

    public GridControlSheetHeaderView(Context context) {
        super(context);

        this.setDrawingCacheEnabled(true);
        this.setBackgroundColor(0xFFF7F7F7);

        linePaint = PaintFactory.createPaint();
        linePaint.setColor(0xFFE7E7E7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using the last pixel index keeps the right and bottom lines inside the view; the bottom
        // line runs to w+1 to span the full width.
        int w = this.getWidth() - 1;
        int h = this.getHeight() - 1;

        canvas.drawLine(0, 0, 0, h, linePaint);
        canvas.drawLine(0, h, w + 1, h, linePaint);
        canvas.drawLine(w, 0, w, h, linePaint);
        canvas.drawLine(0, 0, w, 0, linePaint);
    }

}
