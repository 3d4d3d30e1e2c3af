/*
 * Draws a fixed-size hue/saturation palette with a cross-shaped cursor and reports the touched
 * point to NaturalColorChooser.setHS. Hue rises from 0 at the left edge to 1 at the right edge.
 * Saturation falls from 1 at the top to 0 at the bottom.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.pansy3d.R;

class HSPalette extends View {
    private final NaturalColorChooser naturalColorChooser;
    Bitmap bitmap;
    private Paint cursorPaint;
    private int width;
    private int height;
    float x, y;

    HSPalette(NaturalColorChooser naturalColorChooser, Context context, int width, int height, Bitmap initBitmap) {
        super(context);
        this.naturalColorChooser = naturalColorChooser;

        this.width = width;
        this.height = height;
        setBackgroundResource(R.drawable.hs_palette);

        cursorPaint = new Paint();
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        drawCursor(c, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xx = event.getX();
        float yy = event.getY();

        // Clamping keeps both values inside 0..1: with width 200, a touch at x=250 becomes 200,
        // which gives hue 1.0.
        if (xx < 0) xx = 0;
        if (yy < 0) yy = 0;

        if (xx > width) xx = width;
        if (yy > height) yy = height;

        setXY(xx, yy);

        return true;
    }

    void setXY(float x, float y) {
        this.x = x;
        this.y = y;
        // Example: x=50 and width=200 give hue 0.25; y=30 and height=120 give saturation 0.75.
        float hVal = 1f * x / width;
        float sVal = 1f - y / height;
        naturalColorChooser.setHS(hVal, sVal);
        invalidate();
    }

    /**
     * Four 4-pixel arms with a 4-pixel gap around the point, so the picked colour itself stays
     * visible.
     */
    private void drawCursor(Canvas c, float x, float y) {
        c.drawLine(x, y + 4, x, y + 8, cursorPaint);
        c.drawLine(x + 4, y, x + 8, y, cursorPaint);
        c.drawLine(x, y - 4, x, y - 8, cursorPaint);
        c.drawLine(x - 4, y, x - 8, y, cursorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the size passed to the constructor.
        setMeasuredDimension(width, height);
    }
}
