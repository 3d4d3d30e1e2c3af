/*
 * Drives RecognizeView in shape mode with a synthetic four-point touch stroke, using a listener
 * that records each recognised shape type. It checks that line colour and width set on the public
 * fields reach the stroke paint after refresh. It also checks that one S_UNKNOWN shape callback
 * arrives, that the view's path spans the stroke, and that clearDraw empties the path.
 */
package com.tf.thinkdroid.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognizeViewTest {

    /**
     * Ignores gesture callbacks and keeps the shape types in callback order.
     */
    static class Recorder implements RecognitionListener {
        final List<Constants._ShapeType> shapes = new ArrayList<Constants._ShapeType>();

        public void onGesturePerformed(String name, List points, Constants.GestureType gestureType, PointF startPoint,
                PointF endPoint, int count, ArrayList candidates) {
        }

        public void onShapePerformed(String name, List points, Constants._ShapeType shapeType, PointF point,
                float width, float height, RectF bounds, float rotation, Path path, int count, ArrayList candidates) {
            shapes.add(shapeType);
        }
    }

    /**
     * The pen layer of the editors: a stroke is drawn with the pad's line style and handed to the
     * shape recogniser; with no shape engine on this machine it comes back as a free stroke.
     */
    @Test
    public void strokeIsDrawnAndHandedToTheShapeRecogniser() {
        RecognizeView view = new RecognizeView(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        view.setRecognizeListener(recorder);
        view.setRecognizeViewType(Constants.RecognizeType.RECOG_SHAPE);
        view.lineColor = Color.BLUE;
        view.lineWidth = 7;
        view.lineCap = Paint.Cap.SQUARE;
        // The assertions that follow show that refresh copies lineColor and lineWidth into the
        // arrPoints paint.
        view.refresh();
        assertEquals(Color.BLUE, view.arrPoints.getColor());
        assertEquals(7, view.arrPoints.getStrokeWidth(), 0);

        // The points span x from 10 to 160 (150) and y from 10 to 120 (110), which gives the
        // bounds checked below.
        float[][] points = {{10, 10}, {60, 20}, {120, 60}, {160, 120}};
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE, so one stroke is
            // reported once it ends.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, all with down time 0 and meta state 0.
            MotionEvent e = MotionEvent.obtain(0, i * 20, action, points[i][0], points[i][1], 0);
            view.onTouchEvent(e);
            // The event goes back to the pool only after the view has handled it.
            e.recycle();
        }
        assertEquals(1, recorder.shapes.size());
        assertEquals(Constants._ShapeType.S_UNKNOWN, recorder.shapes.get(0));
        RectF bounds = new RectF();
        view.path.computeBounds(bounds, true);
        // The path bounds must cover at least the 150 by 110 span of the touch points.
        assertTrue(bounds.width() >= 150 && bounds.height() >= 110);

        view.clearDraw();
        assertTrue(view.path.isEmpty());
    }
}
