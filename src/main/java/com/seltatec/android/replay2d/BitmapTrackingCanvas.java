package com.seltatec.android.replay2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.tf.base.DebugFlags;

/**
 * Canvas wrapper that draws as the wrapped canvas does and then records every bitmap it drew on
 * the current Replay2dFrame.
 */
public final class BitmapTrackingCanvas extends com.seltatec.android.excanvas.CanvasWrapper
{

    /**
     * The log tag carries the wrapped canvas's class name, so output from different canvas types
     * can be told apart.
     */
    BitmapTrackingCanvas(Canvas canvas, Replay2dFrame replay2dframe)
    {
        super(canvas);
        bitmapHolder = replay2dframe;
        logTag = (new StringBuilder()).append("Replay2dCanvas:").append(canvas.getClass().getSimpleName()).toString();
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, float f, float f1, Paint paint)
    {
        // The draw runs first, so a bitmap is attached only after super.drawBitmap returns without
        // throwing.
        super.drawBitmap(bitmap, f, f1, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect rect, RectF rectf, Paint paint)
    {
        super.drawBitmap(bitmap, rect, rectf, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect rect, Rect rect1, Paint paint)
    {
        super.drawBitmap(bitmap, rect, rect1, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(int colors[], int i, int j, float f, float f1, int k, int l, boolean flag, Paint paint)
    {
        super.drawBitmap(colors, i, j, f, f1, k, l, flag, paint);
        // Pixel-array draws attach the int array itself, since there is no Bitmap object to
        // record.
        bitmapHolder.attachBitmap(colors);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(int colors[], int i, int j, int k, int l, int i1, int j1, boolean flag, Paint paint)
    {
        super.drawBitmap(colors, i, j, k, l, i1, j1, flag, paint);
        bitmapHolder.attachBitmap(colors);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint)
    {
        super.drawBitmap(bitmap, matrix, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmapMesh(Bitmap bitmap, int i, int j, float verts[], int k, int colors[], int l, Paint paint)
    {
        super.drawBitmapMesh(bitmap, i, j, verts, k, colors, l, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    /**
     * Read once when the class loads; assigning it later switches logging for all instances.
     */
    public static boolean debugLogging = DebugFlags.isEnabled();
    /**
     * Public and not final, so the frame that receives bitmaps can be swapped after construction.
     */
    public Replay2dFrame bitmapHolder;
    private final String logTag;

}
