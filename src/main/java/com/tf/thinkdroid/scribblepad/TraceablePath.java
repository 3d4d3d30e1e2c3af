/*
 * Android Path that copies each supported drawing call into a PathGeometry held in state. That
 * second copy lets the shape be bounded, iterated, flattened and written out as text. Relative
 * calls are turned into absolute coordinates using state's current point. A segment added with no
 * current point starts the geometry at the origin, as the native path does. The add, arc, offset,
 * setLastPoint, rewind and two-argument transform overrides throw, so a path can only be built
 * from moves, lines, curves and close. Each thread reuses its own scratch float arrays, held in
 * ThreadLocals.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.base.TFLog;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class TraceablePath extends Path implements Parcelable{

    /**
     * Per-thread array of nine floats that transform uses to read a Matrix's values.
     */
    private static ThreadLocal matrixBuffer = new ThreadLocal();
    private static ThreadLocal spareBuffer = new ThreadLocal();
    private static ThreadLocal reserveBuffer = new ThreadLocal();

    /**
     * Must describe the same shape as the native path. setRawPath and addOval change only the
     * native side.
     */
    public PathGeometry state;

    public TraceablePath() {
        this.state = new PathGeometry();
    }

    /**
     * The geometry is cloned, so the copy and the source can be edited on their own. A null source
     * gives empty geometry.
     */
    public TraceablePath(TraceablePath p) {
        super(p);
        if (p != null) {
            PathGeometry newState = p.state;
            this.state = (PathGeometry)newState.clone();
        } else {
            this.state = new PathGeometry();
        }
    }

    @Override
    public void addArc(RectF oval, float startAngle, float sweepAngle) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void addCircle(float x, float y, float radius, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Adds the oval to the native path only, so it is absent from the geometry, its bounds and its
     * text output.
     */
    @Override
    public void addOval(RectF oval, Direction dir) {
        super.addOval(oval, dir);
        TFLog.debug(TFLog.Category.COMMON, "Not implemented yet.");
    }

    @Override
    public void addPath(Path path) {
        if (path instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    @Override
    public void addPath(Path path, float dx, float dy) {
        if (path instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    @Override
    public void addPath(Path path, Matrix matrix) {
        if (path instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    @Override
    public void addRect(float left, float top, float right, float bottom, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void addRect(RectF rect, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void addRoundRect(RectF rect, float[] radii, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle, boolean forceMoveTo) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void reset() {
        super.reset();
        // The geometry is cleared in place rather than by replacing state.
        this.state.reset();
    }

    @Override
    public void rewind() {
        throw new UnsupportedOperationException();
    }

    /**
     * The close is recorded in the geometry too, so flattenInto and writePathData emit a close
     * segment.
     */
    @Override
    public void close() {
        super.close();
        this.state.closePath();
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);
        Point2D pt = this.state.getCurrentPoint();
        // The native path starts a segment with no prior move at (0,0), so the geometry is moved
        // there first to match.
        if (pt == null) {
            this.state.moveTo(0f, 0f);
        }
        this.state.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(0f, 0f);
        }
        this.state.lineTo(x, y);
    }

    @Override
    public void offset(float dx, float dy) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void offset(float dx, float dy, Path dst) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        this.state.moveTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(0f, 0f);
        }
        this.state.quadTo(x1, y1, x2, y2);
    }

    /**
     * Offsets are added to the geometry's current point. For example, a current point of (5,5)
     * with x1 = 1 gives an absolute x1 of 6. With no current point, the offsets are taken from the
     * origin.
     */
    @Override
    public void rCubicTo(float x1, float y1, float x2, float y2,
                         float x3, float y3) {
        super.rCubicTo(x1, y1, x2, y2, x3, y3);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(0f, 0f);
            this.state.curveTo(x1, y1, x2, y2, x3, y3);
        } else {
            float px = (float)pt.getX();
            float py = (float)pt.getY();
            this.state.curveTo(px + x1, py + y1, px + x2, py + y2, px + x3, py + y3);
        }
    }

    @Override
    public void rLineTo(float dx, float dy) {
        super.rLineTo(dx, dy);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(0f, 0f);
            this.state.lineTo(dx, dy);
        } else {
            float x = (float)(dx + pt.getX());
            float y = (float)(dy + pt.getY());
            this.state.lineTo(x, y);
        }
    }

    /**
     * With no current point, the offset itself becomes the new absolute start, as if measured from
     * (0,0).
     */
    @Override
    public void rMoveTo(float dx, float dy) {
        super.rMoveTo(dx, dy);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(dx, dy);
        } else {
            float x = (float)(dx + pt.getX());
            float y = (float)(dy + pt.getY());
            this.state.moveTo(x, y);
        }
    }

    @Override
    public void rQuadTo(float dx1, float dy1, float dx2, float dy2) {
        super.rQuadTo(dx1, dy1, dx2, dy2);
        Point2D pt = this.state.getCurrentPoint();
        if (pt == null) {
            this.state.moveTo(0f, 0f);
            this.state.quadTo(dx1, dy1, dx2, dy2);
        } else {
            float px = (float)pt.getX();
            float py = (float)pt.getY();
            this.state.quadTo(px + dx1, py + dy1, px + dx2, py + dy2);
        }
    }

    /**
     * The source geometry is cloned rather than shared, so later edits to either path do not reach
     * the other.
     */
    @Override
    public void set(Path src) {
        if (src instanceof TraceablePath) {
            super.set(src);
            TraceablePath ps = (TraceablePath) src;
            this.state = (PathGeometry) ps.state.clone();
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    @Override
    public void setLastPoint(float dx, float dy) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Matrix.getValues gives scaleX, skewX, transX, skewY, scaleY and transY in that order. They
     * are reordered into AffineTransform's m00, m10, m01, m11, m02 and m12. The same matrix then
     * moves the native path, so both copies stay aligned.
     */
    @Override
    public void transform(Matrix matrix) {
        float[] mat = (float[]) matrixBuffer.get();
        if (mat == null) {
            mat = new float[] {0,0,0,0,0,0,0,0,0};
            matrixBuffer.set(mat);
            mat = (float[]) matrixBuffer.get();
        }
        matrix.getValues(mat);
        AffineTransform af = new AffineTransform(mat[0], mat[3], mat[1], mat[4], mat[2], mat[5]);
        this.state.transform(af);
        super.transform(matrix);
    }

    @Override
    public void transform(Matrix matrix, Path dst) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StringBuilder builder = new StringBuilder();
        try {
            writePathData(builder);
            dest.writeString(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the native path. The geometry is left as it was.
     */
    public final void setRawPath(final Path p) {
        super.set(p);
    }

    private static ThreadLocal segmentBuffer = new ThreadLocal();

    /**
     * Reads the geometry rather than the native path and converts each segment through
     * FlattenedPathIterator. chordAngle and radius are passed on to that iterator. Segments are
     * appended to dst without clearing it first. The six-float buffer fits the largest segment, a
     * cubic.
     */
    public final void flattenInto(final Path dst, final float chordAngle, float radius) {
        final PathIterator source = state.getPathIterator(null);
        final PathIterator pi = new FlattenedPathIterator(source, chordAngle, radius);
        float[] data = null;
        data = (float[]) segmentBuffer.get();
        if (data == null) {
            segmentBuffer.set(new float[] {0,0,0,0,0,0});
            data = (float[]) segmentBuffer.get();
        }
        while (!pi.isDone()) {
            switch (pi.currentSegment(data)) {
                case 0: // move
                    dst.moveTo(data[0], data[1]);
                    break;
                case 1: // line
                    dst.lineTo(data[0], data[1]);
                    break;
                case 2: // quadratic curve
                    dst.quadTo(data[0], data[1], data[2], data[3]);
                    break;
                case 3: // cubic curve
                    dst.cubicTo(data[0], data[1], data[2], data[3], data[4], data[5]);
                    break;
                case 4: // close
                    dst.close();
                    break;
            }
            pi.next();
        }
    }

    private static ThreadLocal pathBuffer = new ThreadLocal();

    /**
     * Scales a copy of the geometry so its bounds fill 0 to 21600 on each axis, leaving state
     * untouched. Each segment is written as a letter followed by comma-separated rounded
     * coordinates, with no separator between segments. For example, bounds at (10,20) of size
     * 100×50 give scales of 216 and 432, so the point (60,45) is written as 10800,10800. An empty
     * path writes nothing.
     */
    public final void writePathData(final Appendable appendable) throws IOException {
        if (!(isEmpty() || state == null)) {
            PathGeometry cpy = new PathGeometry(state);
            Rectangle2D r2d = cpy.getBounds2D();
            double x = r2d.getX();
            double y = r2d.getY();
            // normalize the coordinates to a 21600 x 21600 space
            double sx = 21600 / r2d.getWidth();
            double sy = 21600 / r2d.getHeight();
            AffineTransform af = AffineTransform.getScaleInstance(sx, sy);
            // translate is applied after the scale in the transform, so points are shifted to the
            // origin first and then scaled.
            af.translate(-x, -y);
            cpy.transform(af);
            PathIterator pi = cpy.getPathIterator(null);
            float[] data = null;
            data = (float[]) pathBuffer.get();
            if (data == null) {
                pathBuffer.set(new float[] {0,0,0,0,0,0});
                data = (float[]) pathBuffer.get();
            }
            while (!pi.isDone()) {
                String catm = null;
                int cnt = 0;
                switch (pi.currentSegment(data)) {
                case 0: // move
                    catm = "m";
                    cnt  = 2;
                    break;
                case 1: // line
                    catm = "l";
                    cnt  = 2;
                    break;
                case 2: // quadratic curve
                    catm = "qb";
                    cnt  = 4;
                    break;
                case 3: // cubic curve
                    catm = "c";
                    cnt  = 6;
                    break;
                case 4: // close
                    catm = "x";
                    cnt  = 0;
                    break;
                }

                // A segment type outside 0 to 4 leaves catm null and is skipped without writing
                // anything.
                if (catm != null) {
                    appendable.append(catm);
                    for (int i = 0; i < cnt; i++) {
                        if (i > 0) {
                            appendable.append(',');
                        }
                        appendable.append(String.valueOf(Math.round(data[i])));
                    }
                }
                pi.next();
            }
        }
    }
}
