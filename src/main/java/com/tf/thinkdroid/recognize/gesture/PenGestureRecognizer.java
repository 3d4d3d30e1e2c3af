/*
 * Wraps a pen gesture recognizer as one shared instance. getInstance creates it lazily. initialize
 * loads the recognizer from the app's raw gestures resource and builds the result holder and ink
 * buffer. addStrokes then feeds a GestureSequence into that ink buffer stroke by stroke, and
 * mapCode turns recognizer codes into gesture types.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;

import com.tf.thinkdroid.recognize.gesture.graphic.GestureSequence;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeSegment;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;
import com.jaldevex.pen.core.PenGesture;
import com.jaldevex.pen.core.PenWiseRecognizer;
import com.jaldevex.pen.core.RecognitionResult;

import java.io.IOException;

/**
 * Process-wide singleton. initialize must succeed before addStrokes, because addStrokes
 * dereferences ink.
 */
public final class PenGestureRecognizer {
    private static PenGestureRecognizer instance;
    static final Object lock = new Object();
    PenGesture ink;
    PenWiseRecognizer recognizer = null;
    RecognitionResult result;
    int lastCode = -1;
    
    public final void addStrokes(GestureSequence sequence) {
        for (StrokeSegment stroke : sequence.strokes) {
            for (TimedPoint point : stroke.points) {
                // Points go in the order stored in the stroke; addStrokes never resets ink, so
                // points from earlier calls stay in it.
                ink.addPoint(point.x, point.y, point.time);
            }
            // Closes the stroke after its last point, so each StrokeSegment becomes one stroke,
            // even one with no points.
            ink.endStroke();
        }
    }
    
    // Maps a recognizer code to a gesture type; code 23 shares type 10.
    static int mapCode(int code) {
        // Codes 0 to 22 and 24 map to themselves; any other value, such as 25 or -3, gives -1.
        return code == 0 ? 0 : code == 1 ? 1 : code == 2 ? 2 : code == 3 ? 3 : code == 4 ? 4 : code == 5 ? 5 : code == 6 ? 6 : code == 7 ? 7 : code == 8 ? 8 : code == 9 ? 9 : code == 10 ? 10 : code == 11 ? 11 : code == 12 ? 12 : code == 13 ? 13 : code == 14 ? 14 : code == 15 ? 15 : code == 16 ? 16 : code == 17 ? 17 : code == 18 ? 18 : code == 19 ? 19 : code == 20 ? 20 : code == 21 ? 21 : code == 22 ? 22 : code == 23 ? 10 : code == 24 ? 24 : -1;
    }

    public static PenGestureRecognizer getInstance() {
        // Creation happens under lock, so concurrent first calls build a single instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new PenGestureRecognizer();
            }
        }
        return instance;
    }

    public final boolean initialize(Context context) {
        boolean created = false;
        try {
            recognizer = PenWiseRecognizer.createRecognizer(context.getResources().openRawResource(R.raw.gestures));
            // Success depends only on createRecognizer returning non-null. result and ink are
            // still built when it returns null, and stay unset if it throws IOException.
            created = recognizer != null;
            result = new RecognitionResult(5);
            ink = new PenGesture();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return created;
    }
}
