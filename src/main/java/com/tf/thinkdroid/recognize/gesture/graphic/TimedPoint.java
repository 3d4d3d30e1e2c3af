package com.tf.thinkdroid.recognize.gesture.graphic;

/** A point of a stroke with the time it was drawn at (0 when the recogniser needs none). */
public final class TimedPoint {
    public final float x;
    public final float y;
    public final double time;

    public TimedPoint(float x, float y) {
        this(x, y, 0);
    }

    public TimedPoint(float x, float y, double time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
