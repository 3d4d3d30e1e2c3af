/*
 * Draws a small filled down-pointing triangle centred in the drawable's bounds, in the combobox
 * text colour. The path is rebuilt from the current bounds on every draw, so the arrow follows any
 * resize.
 */
package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.spopup.v2.item.R;

/**
 * The down arrow of a two-part item's arrow half (the half that opens the item's popup): a
 * triangle a third as wide as the bounds, centred.
 */
public class ArrowDrawable extends Drawable {

    /**
     * Anti-aliased so the triangle's slanted edges stay smooth.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArrowDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.spopup_item_color_combobox_text));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height()) / 3f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The path is reused across draws, so it has to be reset first, or each draw would add
        // another triangle to it.
        path.reset();
        // The triangle is size wide and size/2 tall. For example, bounds of 30x24 give size 8: a
        // top edge from cx-4 to cx+4 at cy-2, and the apex at cx, cy+2.
        path.moveTo(cx - size / 2f, cy - size / 4f);
        path.lineTo(cx + size / 2f, cy - size / 4f);
        path.lineTo(cx, cy + size / 4f);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Translucent because everything outside the triangle is left transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
