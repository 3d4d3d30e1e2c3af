package com.tf.thinkdroid.recognize.gesture.graphic;

import java.util.ArrayList;

/** One stroke: a copy of the points from pen down to pen up. */
public final class StrokeSegment {
    public final ArrayList<TimedPoint> points;
    public final int pointCount;

    public StrokeSegment(ArrayList<TimedPoint> points) {
        this.points = new ArrayList<TimedPoint>(points);
        this.pointCount = points.size();
    }
}
