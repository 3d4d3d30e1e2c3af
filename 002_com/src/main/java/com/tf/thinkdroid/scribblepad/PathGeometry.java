package com.tf.thinkdroid.scribblepad;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * The geometry that a TraceablePath records beside its Android path, so it can be iterated,
 * transformed and measured.
 */
public class PathGeometry extends Path2D.Float {

    public PathGeometry() {
        super();
    }

    public PathGeometry(Shape s) {
        super(s);
    }
}
