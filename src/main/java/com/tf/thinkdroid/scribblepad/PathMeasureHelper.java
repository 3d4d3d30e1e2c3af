package com.tf.thinkdroid.scribblepad;

import android.graphics.PathMeasure;

/**
 * Points along a measured path; each answers false when the path has no such point.
 */
final class PathMeasureHelper {

    private PathMeasureHelper() {
    }

    static boolean getStartPoint(PathMeasure measure, float[] xy) {
        return measure.getPosTan(0, xy, null);
    }

    static boolean getEndPoint(PathMeasure measure, float[] xy) {
        return measure.getPosTan(measure.getLength(), xy, null);
    }

    static boolean getPointAt(PathMeasure measure, float distance, float[] xy) {
        return distance >= 0 && distance <= measure.getLength() && measure.getPosTan(distance, xy, null);
    }
}
