package com.tf.thinkdroid.recognize.gesture;

import android.gesture.GesturePoint;

import java.util.ArrayList;

/** A copy of one stroke's points, kept beside the gesture library's stroke. */
final class GestureTrace {
    final ArrayList<GesturePoint> points;

    GestureTrace(ArrayList<GesturePoint> points) {
        this.points = new ArrayList<GesturePoint>(points);
    }

    GesturePoint getPoint(int index) {
        return points.get(index);
    }
}
