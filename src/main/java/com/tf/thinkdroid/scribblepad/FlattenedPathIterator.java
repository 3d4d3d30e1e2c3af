package com.tf.thinkdroid.scribblepad;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;

/**
 * Flattens curves into lines: a chord may turn at most chordAngle degrees on a circle of the
 * given radius, so its distance from the curve stays under radius * (1 - cos(angle / 2)).
 */
class FlattenedPathIterator extends FlatteningPathIterator {

    FlattenedPathIterator(PathIterator src, float chordAngle, float radius) {
        super(src, Math.max(radius * (1 - Math.cos(Math.toRadians(chordAngle) / 2)), 0.01));
    }
}
