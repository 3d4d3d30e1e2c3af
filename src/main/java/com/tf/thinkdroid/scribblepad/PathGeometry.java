package com.tf.thinkdroid.scribblepad;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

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

    /** The number of coordinates (two for each point) of the segments recorded. */
    public int getCoordinateCount() {
        int count = 0;
        float[] coords = new float[6];
        for (PathIterator it = getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                count += 2;
                break;
            case PathIterator.SEG_QUADTO:
                count += 4;
                break;
            case PathIterator.SEG_CUBICTO:
                count += 6;
                break;
            default:
                break;
            }
        }
        return count;
    }
}
