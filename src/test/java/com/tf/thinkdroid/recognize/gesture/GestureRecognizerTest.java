/*
 * Feeds GestureRecognizer straight strokes of evenly spaced points and records the gesture type
 * and start point of each recognition. A left-to-right horizontal stroke must come back as
 * GESTURE_LINESPACE_RIGHT, a right-to-left one as GESTURE_LINESPACE_LEFT and a top-to-bottom
 * vertical one as GESTURE_SAM_SPACE_H. The first stroke's start point must be at x 100.
 */
package com.tf.thinkdroid.recognize.gesture;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import com.tf.thinkdroid.recognize.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureRecognizerTest {

    static class Recorder implements GestureListener {
        final List<Constants.GestureType> types = new ArrayList<Constants.GestureType>();
        final List<PointF> starts = new ArrayList<PointF>();

        public void onGestureRecognized(String result, List candidates, Constants.GestureType type, PointF startPoint,
                PointF endPoint, int index, ArrayList points) {
            types.add(type);
            starts.add(startPoint);
        }
    }

    /**
     * Adds 21 points, i from 0 to 20 inclusive, from (x0, y0) to (x1, y1), stamped 15 ms apart
     * from 0 to 300. It then ends and recognises the stroke, so each call is judged on its own.
     */
    private static void stroke(GestureRecognizer recognizer, float x0, float y0, float x1, float y1) {
        for (int i = 0; i <= 20; i++) {
            recognizer.addPoint(new PointF(x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20), i * 15);
        }
        recognizer.endStroke();
        recognizer.recognize();
    }

    /** Editing strokes over text are told apart by the pen recogniser and its gesture data. */
    @Test
    public void strokesAreRecognisedAsEditingGestures() {
        GestureRecognizer recognizer = new GestureRecognizer(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        // The listener is a field assigned directly rather than through a setter.
        recognizer.listener = recorder;

        stroke(recognizer, 100, 300, 400, 300);
        stroke(recognizer, 400, 300, 100, 300);
        stroke(recognizer, 200, 100, 200, 400);

        assertEquals(3, recorder.types.size());
        assertEquals(Constants.GestureType.GESTURE_LINESPACE_RIGHT, recorder.types.get(0));
        assertEquals(Constants.GestureType.GESTURE_LINESPACE_LEFT, recorder.types.get(1));
        assertEquals(Constants.GestureType.GESTURE_SAM_SPACE_H, recorder.types.get(2));
        // The reported start is the first point added, at x 100.
        assertEquals(100, recorder.starts.get(0).x, 0);
    }
}
