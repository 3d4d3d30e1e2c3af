package com.tf.thinkdroid.scribblepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScribblePadTest {

    private static void touch(ScribblePad pad, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag on the pad becomes one selected shape that draws along the stroke. */
    @Test
    public void strokeOnPadBecomesShapeThatRenders() {
        ScribblePad pad = new ScribblePad(RuntimeEnvironment.getApplication(), 400, 300);
        pad.layout(0, 0, 400, 300);
        touch(pad, 0, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, 20, MotionEvent.ACTION_MOVE, 60, 20);
        touch(pad, 40, MotionEvent.ACTION_MOVE, 100, 40);
        touch(pad, 60, MotionEvent.ACTION_MOVE, 140, 80);
        touch(pad, 80, MotionEvent.ACTION_UP, 140, 80);

        ScribbleShape[] shapes = pad.getShapes();
        assertEquals(1, shapes.length);
        assertSame(shapes[0], pad.getSelectedShape());
        assertTrue(pad.drawDummy.isEmpty());

        RectF bounds = new RectF();
        shapes[0].computeBounds(bounds, true);
        assertEquals(20, bounds.left, 1);
        assertEquals(20, bounds.top, 1);
        assertTrue(bounds.right > 100 && bounds.bottom > 40);

        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        shapes[0].draw(new Canvas(bitmap));
        assertTrue(Color.red(bitmap.getPixel(21, 20)) < 128);
        assertEquals(Color.WHITE, bitmap.getPixel(180, 10));

        assertSame(shapes[0], pad.findShapeByCoordination(60, 30));
        pad.deleteSelectedShapes();
        assertTrue(pad.isEmpty());
    }

}
