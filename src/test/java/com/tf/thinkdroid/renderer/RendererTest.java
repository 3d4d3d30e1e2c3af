/*
 * Tests the Native* wrappers and AndroidRenderer on real android.graphics canvases. Under the
 * class-wide legacy graphics mode, drawing is checked through ShadowCanvas's call history; methods
 * marked for native graphics read real pixels and clip bounds instead. The tests cover save and
 * restore, clipRect taking a width and height, outward-rounded path bounds, matrix mapping, font
 * metrics, shader copying, and AndroidRenderer drawing with its Attr inside a pushed clip and
 * drawing nothing once canceled.
 */
package com.tf.thinkdroid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.renderer.Attr;
import com.tf.common.renderer.NativeFontMetricsInt;
import com.tf.common.renderer.Stroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.Rectangle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RendererTest {

    @Test
    public void nativeCanvasDrawsOnTheAndroidCanvas() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        NativeCanvas nc = NativeCanvas.create$(canvas);
        NativePaint paint = NativePaint.create$();
        paint.setColor(Color.RED);
        paint.setStyle(NativePaint.Style_STROKE);

        int count = nc.save();
        nc.translate(5, 5);
        // The shadow records the rectangle as passed, so the translation by 5 does not change its
        // right edge of 30.
        nc.drawRect(1, 2, 30, 40, paint);
        nc.drawLine(0, 0, 10, 10, paint);
        NativePath path = NativePath.create$();
        path.addRect(0, 0, 10, 10, NativePath.Direction_CW);
        nc.drawPath(path, paint);
        // Restoring to the count from save must leave the canvas at that same save count, as
        // checked below.
        nc.restoreToCount(count);

        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        ShadowCanvas.RectPaintHistoryEvent rect = shadow.getLastDrawnRect();
        assertEquals(30f, rect.right, 0f);
        assertEquals(Color.RED, rect.paint.getColor());
        assertEquals(android.graphics.Paint.Style.STROKE, rect.paint.getStyle());
        // Exactly one line and one path were drawn, so each history holds one entry.
        assertEquals(1, shadow.getLinePaintHistoryCount());
        assertEquals(1, shadow.getPathPaintHistoryCount());
        assertEquals(count, canvas.getSaveCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clipRectTakesWidthAndHeight() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        NativeCanvas nc = NativeCanvas.create$(canvas);
        // The arguments are x, y, width and height: 10 + 30 gives right 40, and 20 + 40 gives
        // bottom 60.
        assertTrue(nc.clipRect(10, 20, 30, 40));
        android.graphics.Rect clip = canvas.getClipBounds();
        assertEquals(new android.graphics.Rect(10, 20, 40, 60), clip);
    }

    @Test
    public void pathBoundsRoundOutwardAndFollowTheMatrix() {
        NativePath path = NativePath.create$();
        path.moveTo(0.5f, 0.5f);
        path.lineTo(10.2f, 0.5f);
        path.lineTo(10.2f, 4.7f);
        path.close();
        Rectangle r = new Rectangle();
        // The outward rounding turns x 0.5 to 10.2 into 0 with width 11, and y 0.5 to 4.7 into 0
        // with height 5.
        path.computeBounds(r, true);
        assertEquals(new Rectangle(0, 0, 11, 5), r);

        NativeMatrix m = NativeMatrix.create$();
        // Rotating by 90 degrees about the origin maps (10, 0) to (0, 10), since x' = x·cos −
        // y·sin = 0 and y' = x·sin + y·cos = 10; the 1e-4 tolerance absorbs float error in cos 90.
        m.setRotate(90, 0, 0);
        float[] dst = new float[2];
        m.mapPoints(new float[] { 10, 0 }, dst);
        assertEquals(0f, dst[0], 1e-4f);
        assertEquals(10f, dst[1], 1e-4f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paintFontMetricsAndShader() {
        NativePaint paint = NativePaint.create$();
        paint.setTextSize(20);
        NativeFontMetricsInt fm = NativeFontMetricsInt.create$();
        paint.getFontMetrics(fm);
        // Android reports ascent above the baseline as negative and descent below it as positive.
        assertTrue(fm.ascent < 0);
        assertTrue(fm.descent > 0);

        NativeShader shader = NativeShader.create$(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888),
                android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
        paint.setShader(shader);
        NativePaint copy = NativePaint.create$();
        // set copies the shader over, so both the wrapper and the underlying android Paint must
        // hold the same shader.
        copy.set(paint);
        assertEquals(shader, copy.getShader());
        assertEquals(shader.shader, copy.getAndroidPaint().getShader());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rendererDrawsWithItsAttrUntilCanceled() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        AndroidRendererFactory factory = AndroidRendererFactory.create$();
        factory.setAntialiasing(true);
        AndroidRenderer renderer = factory.newRenderer(canvas);
        Attr attr = renderer.newAttr();
        attr.setColor(Color.BLUE);
        Stroke stroke = Stroke.create$();
        stroke.setStrokeWidth(3f);
        attr.setStroke(stroke);
        renderer.setAttr(attr);

        int before = canvas.getSaveCount();
        // The clip covers 0 to 50 in both axes; a successful push saves the canvas, and popClip
        // must bring the save count back to its earlier value.
        assertTrue(renderer.pushClip(0, 0, 50, 50));
        // A stroke 3 wide along y = 10 covers about y 8.5 to 11.5, so rows 9 and 10 turn blue
        // while row 14 stays clear. Column 60 lies outside the 50-pixel clip.
        renderer.drawLine(1, 10, 80, 10);
        renderer.popClip();
        assertEquals(before, canvas.getSaveCount());
        // drawn with the attr's colour and stroke width, and only inside the clip
        assertEquals(Color.BLUE, bitmap.getPixel(20, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(20, 9));
        assertEquals(0, bitmap.getPixel(20, 14));
        assertEquals(0, bitmap.getPixel(60, 10));

        // From here on, the cancel info reports canceled on every query.
        renderer.setCancelInfo(new IDrawingCancelInfo() {
            @Override
            public boolean isCanceled() {
                return true;
            }
        });
        renderer.drawLine(1, 30, 20, 30);
        // The canceled renderer leaves the line's pixels untouched.
        assertEquals(0, bitmap.getPixel(10, 30));
        // pushClip also reports failure once drawing is canceled.
        assertFalse(renderer.pushClip(0, 0, 0, 0));
    }
}
