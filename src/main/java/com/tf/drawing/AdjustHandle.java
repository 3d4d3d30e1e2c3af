package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;

import com.tf.drawing.util.ShapeUtils;

/**
 * An adjust handle of a shape, which changes the shape's adjust values.
 * 
 */
public class AdjustHandle implements Serializable {

    /** Type of this handle, -1 if not set */
    public int handleType = -1;

    /** cx position */
    public Argument cx;

    /** cy position */
    public Argument cy;

    /** an x position argument */
    public Argument x;

    /** an y position argument */
    public Argument y;

    /** Range for x position changing */
    public Range xRange;

    /** Range for y position changing */
    public Range yRange;

    /** Whether this handle switches its direction */
    public boolean switching;

    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append("<handle");

        buf.append(" type=");
        buf.append(handleType);

        buf.append(" x=");
        buf.append(x);

        buf.append(" y=");
        buf.append(y);

        buf.append(" xrange=");
        buf.append(xRange);

        buf.append(" yrange=");
        buf.append(yRange);

        buf.append(" s=");
        buf.append(switching);

        buf.append(" >");
        return buf.toString();
    }

    /**
     * Returns whether this handle switches and <code>bounds</code>
     * is taller than wide.
     */
    public final boolean isVerticalSwitching(Rectangle bounds) {
        // The handle switches to vertical only for bounds that are strictly taller than wide;
        // square bounds count as horizontal.
        return switching && (bounds.height > bounds.width);
    }

    /**
     * Clamp the candidate value to the range
     */
    public static double clampToRange(AutoShape shape, Range range, double candidate, Rectangle bounds) {
        // A null range leaves the candidate unchanged. When min is greater than max, the result is
        // max.
        if (range != null) {
            double min = range.start.evaluate(shape, true, bounds);
            double max = range.end.evaluate(shape, true, bounds);
            // Clamps the candidate between min and max.
            candidate = Math.min(max, Math.max(min, candidate));
        }
        return candidate;
    }

    /**
     * Change the shape's adjust values with the specified values.
     */
    public final void applyHandle(AutoShape shape, double xValue, double yValue) {
        // Unknown handle types change nothing.
        switch (handleType) {

        case 0:
            // x only
            setArgumentValue(shape, x, (int) Math.round(xValue));
            break;

        case 1:
            // y only
            setArgumentValue(shape, y, (int) Math.round(yValue));
            break;

        case 2:
            // x and y
            setArgumentValue(shape, x, (int) Math.round(xValue));
            setArgumentValue(shape, y, (int) Math.round(yValue));
            break;

        case 3:
            // x and an angle given in radians
            setArgumentValue(shape, x, (int) Math.round(xValue));
            // The angle is converted from radians to degrees and then stored in fixed-point form.
            setArgumentValue(shape, y, ShapeUtils.floatToFixed(Math.toDegrees(yValue)));
            break;
        }
    }

    private static void setArgumentValue(AutoShape shape, Argument argument, int value) {
        // Only arguments that name an adjust index are written; any other argument kind is ignored
        // silently.
        if (argument instanceof Argument.AdjustIndex) {
            Argument.AdjustIndex adjustIndex = (Argument.AdjustIndex) argument;
            shape.setAdjustValue(adjustIndex.value, value);
        }
    }

    /**
     * Resolve the adjust handle's state: 0 for an x handle, 1 for a y handle,
     * 3 and 4 for switching ones, -1 if no handle uses the index.
     */
    public static int resolveHandleState(AutoShape shape, int index) {
        AdjustHandle[] tmpHandles = shape.getAdjustHandles();
        int state = -1;

        if (tmpHandles != null) {
            // search for an adjust handle
            for (int i = 0; i < tmpHandles.length; i++) {
                Argument xa = tmpHandles[i].x;
                Argument ya = tmpHandles[i].y;
                int htype = tmpHandles[i].handleType;

                if (((htype == 0) || (htype == 2))
                        && (index == xa.value)) {
                    // X
                    if (tmpHandles[i].switching) {
                        state = 3;
                    } else {
                        state = 0;
                    }

                    break;

                } else if (((htype == 1) || (htype == 2))
                        && (index == ya.value)) {
                    // Y
                    if (tmpHandles[i].switching) {
                        state = 4;
                    } else {
                        state = 1;
                    }

                    break;

                }
            }
        }

        return state;
    }
}
