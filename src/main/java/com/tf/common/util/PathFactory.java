package com.tf.common.util;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out paths for drawing shapes and takes them back for reuse, so that drawing makes few
 * new paths. A path handed out is empty, or holds the outline of the shape given.
 */
public final class PathFactory {

    /** Paths kept at most for reuse. */
    private static final int MAX_POOLED = 32;
    private static final List<GeneralPath> pool = new ArrayList<GeneralPath>(MAX_POOLED);

    private PathFactory() {
    }

    /** An empty path. */
    public static GeneralPath createPath() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.remove(pool.size() - 1);
            }
        }
        return new GeneralPath();
    }

    /** A path holding the outline of the shape. */
    public static GeneralPath createPath(Shape shape) {
        GeneralPath path = createPath();
        path.append(shape, false);
        return path;
    }

    /** Gives a path back; it must not be used afterwards. */
    public static void release(GeneralPath path) {
        if (path == null) {
            return;
        }
        path.reset();
        synchronized (pool) {
            if (pool.size() < MAX_POOLED && !pool.contains(path)) {
                pool.add(path);
            }
        }
    }

    /** Same as {@link #createPath()}. */
    public static GeneralPath create() {
        return createPath();
    }

    /** Same as {@link #createPath()}. */
    public static GeneralPath obtain() {
        return createPath();
    }

    /** Same as {@link #createPath()}. */
    public static GeneralPath obtainPath() {
        return createPath();
    }

    /** Same as {@link #createPath(Shape)}. */
    public static GeneralPath obtain(Shape shape) {
        return createPath(shape);
    }

    /** Same as {@link #createPath(Shape)}. */
    public static GeneralPath obtainPath(Shape shape) {
        return createPath(shape);
    }

    /** Same as {@link #createPath(Shape)}. */
    public static GeneralPath fromRectangle(Shape rectangle) {
        return createPath(rectangle);
    }

    /** Same as {@link #createPath(Shape)}. */
    public static GeneralPath fromRectangle2D(Shape rectangle) {
        return createPath(rectangle);
    }

    /** Same as {@link #release(GeneralPath)}. */
    public static void releasePath(GeneralPath path) {
        release(path);
    }

    /** Same as {@link #release(GeneralPath)}. */
    public static void recycle(GeneralPath path) {
        release(path);
    }

    /** Same as {@link #release(GeneralPath)}. */
    public static void recyclePath(GeneralPath path) {
        release(path);
    }
}
