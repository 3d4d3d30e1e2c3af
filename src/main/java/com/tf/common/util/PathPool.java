/*
 * Forwards every call to PathFactory: both shape methods return a reused or new path holding the
 * shape's outline, and both release methods reset a path and keep it in PathFactory's shared pool
 * when there is room.
 */
package com.tf.common.util;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The paths of {@link PathFactory}, under the names some trackers use.
 */
public final class PathPool {

    private PathPool() {
    }

    public static GeneralPath createPath(Shape shape) {
        return PathFactory.createPath(shape);
    }

    public static GeneralPath obtain(Shape shape) {
        return PathFactory.createPath(shape);
    }

    public static void releasePath(GeneralPath path) {
        PathFactory.release(path);
    }

    public static void recycle(GeneralPath path) {
        PathFactory.release(path);
    }
}
