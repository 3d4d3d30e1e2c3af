package com.tf.thinkdroid.common.widget.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The shape tracker of the editors: a drag on the selected shape moves its bounds, a drag on a
 * corner handle resizes them, and the release hands the new frame to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeTrackerTest {

    /** The sheet or slide view: one shape at a known place. */
    static class Host implements TrackerChangeListener {
        final IShape shape = new AutoShape(1);
        RectF bounds = new RectF(100, 100, 200, 160);
        RectF committed;

        public Object findShapeAt(float x, float y) {
            return bounds.contains(x, y) ? shape : null;
        }

        public RectF getShapeBounds(Object s) {
            return new RectF(bounds);
        }

        public float getShapeRotation(Object s) {
            return 0;
        }

        public boolean isRotatationChangeable(Object s) {
            return false;
        }

        public void onBoundsChanged(Object s, RectF oldBounds, RectF newBounds) {
        }

        public void onRotationChanged(Object s, float oldDegrees, float newDegrees) {
        }

        public void applyResize(ShapeCollection shapes, ArrayList oldRects, ArrayList newRects) {
        }

        public void onBoundsChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList) {
            committed = ((TrackItem) currentList.get(0)).dragRect;
            bounds = new RectF(committed);
        }

        public void onRotationChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList) {
        }
    }

    private Host host;
    private ShapeTracker tracker;
    private FrameLayout view;
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FrameLayout(activity);
        activity.setContentView(view);
        host = new Host();
        tracker = new ShapeTracker(activity, host, 0);
        ShapeRange range = new ShapeRange();
        range.add(host.shape);
        tracker.setTarget(range);
    }

    @Test
    public void dragOnTheShapeMovesItsBounds() {
        drag(150, 130, 190, 150);
        assertNotNull(host.committed);
        assertEquals(new RectF(140, 120, 240, 180), host.committed);
    }

    @Test
    public void dragOnACornerHandleResizes() {
        drag(200, 160, 240, 200);
        assertEquals(new RectF(100, 100, 240, 200), host.committed);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x0, y0, 0);
        send(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 50);
        send(MotionEvent.ACTION_MOVE, x1, y1, 100);
        send(MotionEvent.ACTION_UP, x1, y1, 150);
    }

    private void send(int action, float x, float y, long after) {
        MotionEvent e = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        tracker.onTouch(view, e);
        e.recycle();
    }
}
