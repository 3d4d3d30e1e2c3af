/*
 * Wraps an Android Canvas so that each bitmap drawn through it is also recorded on a
 * Replay2dFrame. Each of the seven overridden drawing calls first lets the wrapped canvas draw. It
 * then hands the Bitmap, or for the pixel-array forms the int color array, to the frame's
 * attachBitmap, and logs when the shared debug switch is on. The frame is held in a public field,
 * so an attachment goes to whichever frame that field points at when the draw happens.
 */
package com.seltatec.android.replay2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.tf.base.DebugFlags;

public final class BitmapTrackingCanvas extends com.seltatec.android.excanvas.CanvasWrapper
{

    BitmapTrackingCanvas(Canvas canvas, Replay2dFrame frame)
    {
        super(canvas);
        bitmapHolder = frame;
        // The tag names the wrapped canvas's runtime class, so a plain Canvas gives
        // "Replay2dCanvas:Canvas".
        logTag = (new StringBuilder()).append("Replay2dCanvas:").append(canvas.getClass().getSimpleName()).toString();
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
    {
        // Drawing comes before attaching, so a draw that throws leaves the frame without this
        // bitmap; every overload keeps this order.
        super.drawBitmap(bitmap, left, top, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint)
    {
        super.drawBitmap(bitmap, src, dst, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
    {
        super.drawBitmap(bitmap, src, dst, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(int colors[], int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint)
    {
        super.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
        // The frame gets only the color array; offset, stride and size are not passed on, so it
        // cannot tell which part of the array was drawn.
        bitmapHolder.attachBitmap(colors);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    @Override
    public final void drawBitmap(int colors[], int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint)
    {
        super.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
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
    public final void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float verts[], int vertOffset, int colors[], int colorOffset, Paint paint)
    {
        super.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
        bitmapHolder.attachBitmap(bitmap);
        if(debugLogging)
            Log.d(logTag, (new StringBuilder()).append("Bitmap attached to ").append(bitmapHolder).toString());
    }

    /**
     * Read once when the class loads; being public and non-final, it can be switched at runtime
     * and then affects every instance at once.
     */
    public static boolean debugLogging = DebugFlags.isEnabled();
    public Replay2dFrame bitmapHolder;
    private final String logTag;

}
