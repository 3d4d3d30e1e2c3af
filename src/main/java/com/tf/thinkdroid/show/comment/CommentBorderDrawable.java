/*
 * Draws the rounded box behind a comment. setBounds rebuilds a rounded-rectangle path that is
 * inset by half the stroke width. draw fills that path with fillColor, then strokes it with
 * borderColor, and afterwards puts back the shared Paint's color, style and width. Stroke width
 * and corner radius are read once from CommentDimensions.resources, which must already be assigned
 * when the drawable is built. The two colors are plain package fields and are read again on every
 * draw.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class CommentBorderDrawable extends Drawable {

    /**
     * Rebuilt by every setBounds call. draw uses it as it is, so nothing is drawn until bounds
     * have been set.
     */
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private final float strokeWidth;
    private final float cornerRadius;

    int fillColor;
    int borderColor;

    CommentBorderDrawable() {
        // Dereferences the static Resources holder, so building the drawable before
        // CommentDimensions.resources is assigned throws a NullPointerException.
        this.strokeWidth = CommentDimensions.resources.getDimension(R.dimen.comment_border_stroke_width);
        this.cornerRadius = CommentDimensions.resources.getDimension(R.dimen.comment_border_corner_radius);
    }

    @Override
    public void draw(final Canvas canvas) {
        final Path path = this.path;
        final Paint paint = this.paint;

        final int oldColor = paint.getColor();
        final Paint.Style oldStyle = paint.getStyle();
        final float oldStrokeWidth = paint.getStrokeWidth();
        
        // The fill goes first so that the border, stroked second, lies on top of the fill's edge.
        paint.setColor(this.fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setColor(this.borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        canvas.drawPath(path, paint);

        // Puts the paint back so its state after draw matches its state before.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStrokeWidth);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        
        final Path path = this.path;
        path.reset();

        // apply stroke inset
        RectF rect = new RectF(copyBounds());
        // A stroke is centered on its path, so moving each side in by half the width keeps the
        // whole border inside the bounds. For example, bounds 0..100 with width 4 give a path from
        // 2 to 98, and its stroke then covers 0..100.
        rect.left += this.strokeWidth / 2.0f;
        rect.right -= this.strokeWidth / 2.0f;
        rect.top += this.strokeWidth / 2.0f;
        rect.bottom -= this.strokeWidth / 2.0f;
        
        path.addRoundRect(rect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
    }
}
