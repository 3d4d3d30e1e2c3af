/*
 * Draws a white filled circle with its size printed in points in the middle. dimension gives the
 * square measured size and size the circle's diameter in pixels.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.common.app.DisplayMetricsConfig;

final class ZoomCircleView extends View {
    int dimension;
    private final Paint fillPaint;
    int size;
    private final Paint textPaint;
    private final float textBaseline;

    public ZoomCircleView(Context context) {
        super(context);

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        this.fillPaint = fillPaint;

        Paint textPaint = new Paint(this.fillPaint);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;

        // ascent() is negative, so this is half the text height above the baseline, which centres
        // the text vertically on cy.
        this.textBaseline = this.textPaint.ascent() * -0.5f;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always dimension by dimension.
        setMeasuredDimension(this.dimension, this.dimension);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        float cx = ((float) w) * 0.5f;
        float cy = ((float) h) * 0.5f;

        int size = this.size;
        // Converts pixels to points as size × 72 / averageDpi, e.g. 160 px at 160 dpi is 72.
        String text = String.valueOf((size * 72) / DisplayMetricsConfig.averageDpi) + " pt";

        canvas.drawCircle(cx, cy, ((float) size) * 0.5f, this.fillPaint);
        canvas.drawText(text, cx, cy + this.textBaseline, this.textPaint);
    }
}
