/*
 * Exercises ScribblePad on its own, without an activity, by feeding it MotionEvents built in the
 * test. Each test creates a pad and lays it out at its own size, so touch coordinates land
 * directly on pad coordinates. The tests check that a drag becomes a selected shape that can be
 * hit-tested, deleted and drawn, that a two-finger pinch does not stop later drags from drawing,
 * and that an attachable pad keeps taking touches after a double tap. Native graphics mode makes
 * drawing onto a Bitmap produce real pixels that can be read back.
 */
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

    /**
     * Sends one single-pointer event through dispatchTouchEvent and returns it to the MotionEvent
     * pool.
     */
    private static void touch(ScribblePad pad, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag on the pad becomes one selected shape that draws along the stroke. */
    @Test
    public void strokeOnPadBecomesShapeThatRenders() {
        // The pad is 400 by 300 and laid out over the same rectangle, so event coordinates need no
        // offset.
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
        // Once the up event has turned the drag into a shape, the pad's drawDummy must be empty.
        assertTrue(pad.drawDummy.isEmpty());

        RectF bounds = new RectF();
        // The bounds are computed with true as the second argument; left and top must lie within
        // one pixel of the first touch at (20,20), while right and bottom are only checked
        // loosely, as past 100 and 40, not against the last touch at (140,80).
        shapes[0].computeBounds(bounds, true);
        assertEquals(20, bounds.left, 1);
        assertEquals(20, bounds.top, 1);
        assertTrue(bounds.right > 100 && bounds.bottom > 40);

        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        shapes[0].draw(new Canvas(bitmap));
        // Pixel (21,20) lies at the start of the stroke, so on a white bitmap its red channel
        // falls below half; pixel (180,10) is far from every touched point and must stay white.
        assertTrue(Color.red(bitmap.getPixel(21, 20)) < 128);
        assertEquals(Color.WHITE, bitmap.getPixel(180, 10));

        // (60,30) lies between the touched points (60,20) and (100,40), so the hit test must find
        // the shape near the stroke, not only on a touched point; deleting the selected shape then
        // empties the pad.
        assertSame(shapes[0], pad.findShapeByCoordination(60, 30));
        pad.deleteSelectedShapes();
        assertTrue(pad.isEmpty());
    }

    /**
     * Builds an event with two pointers, ids 0 and 1, both at y=150 and each at its own x; the
     * pointer count of 2 must match the length of both arrays.
     */
    private static void pinch(ScribblePad pad, long time, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 150;
        }
        MotionEvent e = MotionEvent.obtain(0, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A two-finger pinch on the pad leaves drawing on: the next drag still becomes a shape. */
    @Test
    public void strokeAfterPinchStillDraws() {
        ScribblePad pad = new ScribblePad(RuntimeEnvironment.getApplication(), 400, 300);
        pad.layout(0, 0, 400, 300);
        touch(pad, 0, MotionEvent.ACTION_DOWN, 50, 150);
        // The pointer-down action carries pointer index 1 in the bits above
        // ACTION_POINTER_INDEX_SHIFT, so the pad sees a second finger arrive; the moves then
        // spread the fingers from 300 apart (50 to 350) to 400 apart (0 to 400).
        pinch(pad, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 350);
        pinch(pad, 30, MotionEvent.ACTION_MOVE, 10, 390);
        pinch(pad, 50, MotionEvent.ACTION_MOVE, 0, 400);
        pinch(pad, 70, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400);
        touch(pad, 90, MotionEvent.ACTION_UP, 0, 150);

        // About a second later an ordinary one-finger drag follows; it must still add a shape, so
        // the pinch may not leave the pad in a state that ignores drawing.
        touch(pad, 1000, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, 1020, MotionEvent.ACTION_MOVE, 60, 20);
        touch(pad, 1040, MotionEvent.ACTION_MOVE, 100, 40);
        touch(pad, 1060, MotionEvent.ACTION_UP, 100, 40);
        assertEquals(1, pad.getShapes().length);
    }

    /** A double tap ends free drawing on an attachable pad; the touches after it are still taken. */
    @Test
    public void touchesAfterDoubleTapOnAttachablePadAreTaken() {
        // The anonymous subclass gives updateUndoRedoAfterAddShape an empty body, so adding a
        // shape does not reach the undo/redo update.
        AttachableScribblePad pad = new AttachableScribblePad(RuntimeEnvironment.getApplication()) {
            @Override
            public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
            }
        };
        // init is called by hand after construction and before layout.
        pad.init(RuntimeEnvironment.getApplication());
        pad.layout(0, 0, 400, 300);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The events are 60 ms apart at y=50: indexes 0 to 3 form down, up, down, up at x=50,
            // the double tap; index 4 presses at x=50 and indexes 5 and 6 move and lift at x=90, a
            // short drag.
            MotionEvent e = MotionEvent.obtain(0, i * 60, actions[i], 50 + (i > 4 ? 40 : 0), 50, 0);
            // Every event, including the drag after the double tap, must be consumed, that is,
            // onTouchEvent must return true.
            assertTrue(pad.onTouchEvent(e));
            e.recycle();
        }
    }

}
