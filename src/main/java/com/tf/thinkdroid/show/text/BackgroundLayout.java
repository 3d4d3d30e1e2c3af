/*
 * Paints a Background behind the frame's children. setBackground stores it and invalidates. onDraw
 * then fills the whole view with either the colour or the bitmap, tiled or stretched, before the
 * frame's own drawing.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the text editor dialog: it paints the shape's fill behind the text being edited.
 */
public class BackgroundLayout extends FrameLayout {

    private Background background;

    /**
     * Bitmap filtering smooths a bitmap that is scaled to the view.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * One reused rect avoids allocating a new one on each draw.
     */
    private final Rect rect = new Rect();

    public BackgroundLayout(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, so without this the fill would never be painted.
        setWillNotDraw(false);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The fill to paint; null paints none. */
    void setBackground(Background background) {
        this.background = background;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null && background.mBackgroundObject != null) {
            rect.set(0, 0, getWidth(), getHeight());
            // The colour is drawn only when the type is 0 and the object is an Integer. A bitmap
            // with type 0 falls through to the bitmap branch.
            if (background.mType == 0 && background.mBackgroundObject instanceof Integer) {
                canvas.drawColor(((Integer) background.mBackgroundObject).intValue());
            } else if (background.mBackgroundObject instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) background.mBackgroundObject;
                // The shader is cleared so that a stretched draw does not reuse a tiling shader
                // left from an earlier draw.
                paint.setShader(null);
                if (background.mType == 2) {
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawRect(rect, paint);
                } else {
                    // Any bitmap whose type is not 2 is stretched to the full view.
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            }
        }
        // The frame draws after the fill, so the fill stays underneath.
        super.onDraw(canvas);
    }
}
