/*
 * Draws a white rounded-rectangle bubble with a grey outline for use as a popup background. The
 * outline path is rebuilt on every bounds change, and draw reuses it for both the fill and the
 * stroke.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.DensityUtils;

final class RoundBubbleDrawable extends Drawable {
    private Path path;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Stroke width and corner radius are 2 and 6 density-independent pixels, truncated to whole
     * device pixels.
     */
    private final int strokeWidth = (int) DensityUtils.dpToPx(2);
    private final int cornerRadius = (int) DensityUtils.dpToPx(6);

    public RoundBubbleDrawable() {
        path = new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0x7b7b7b7b);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint strokePaint = this.strokePaint;
        Path path = this.path;

        // The fill goes first so that the outline is painted over the fill's edge.
        canvas.drawPath(path, fillPaint);

        // The stroke style is set here because the constructor leaves this paint at its default
        // fill style.
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the outline colour is partly transparent and the area
        // outside the rounded corners is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill takes this alpha; the outline keeps the alpha of its own colour.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        path.reset();
        RectF rect = new RectF(copyBounds());
        // Each edge is pulled in by one pixel, so bounds (0,0,100,50) give a path rectangle of
        // (1,1,99,49) and more of the stroke stays inside the bounds.
        rect.left += 1.0F;
        rect.top += 1.0F;
        rect.right -= 1.0F;
        rect.bottom -= 1.0F;

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // no-op
    }
}
