package com.tf.thinkdroid.recognize.gesture;

import com.tf.thinkdroid.recognize.gesture.graphic.GestureSequence;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeSegment;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;

/**
 * The strokes handed to the character engine, as it reads them: x, y of each point, (-1, 0)
 * after each stroke and (-1, -1) at the end.
 */
final class GestureBuffer {
    static short[] data = new short[] {-1, -1};

    private GestureBuffer() {
    }

    static void clear() {
        data = new short[] {-1, -1};
    }

    static void append(GestureSequence sequence) {
        int count = data.length - 2;
        for (StrokeSegment stroke : sequence.strokes) {
            count += stroke.points.size() * 2 + 2;
        }
        short[] next = new short[count + 2];
        System.arraycopy(data, 0, next, 0, data.length - 2);
        int i = data.length - 2;
        for (StrokeSegment stroke : sequence.strokes) {
            for (TimedPoint p : stroke.points) {
                next[i++] = (short) p.x;
                next[i++] = (short) p.y;
            }
            next[i++] = -1;
            next[i++] = 0;
        }
        next[i++] = -1;
        next[i] = -1;
        data = next;
    }
}
