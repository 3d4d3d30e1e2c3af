package com.tf.thinkdroid.show.common.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder drawable: a filled rectangle with a text centred in it (for example "loading"
 * while a slide's image is not rendered yet). Without resources it draws only the fill.
 */
public class TextDrawable extends Drawable {

    private final String text;

    private final Paint fillPaint = new Paint();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A drawable with no text. */
    public TextDrawable(Resources resources) {
        this(resources, 0);
    }

    /** A drawable showing the string resource given. */
    public TextDrawable(Resources resources, int textId) {
        text = resources != null && textId != 0 ? resources.getString(textId) : null;
        fillPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    /** The colour of the rectangle behind the text. */
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        if (text != null && textPaint.getColor() != fillPaint.getColor()) {
            float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
