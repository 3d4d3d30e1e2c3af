package com.tf.thinkdroid.scribblepad;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The arrow heads a scribble line can end in, by the line format's arrowhead value (0 none,
 * 1 triangle, 2 stealth, 3 diamond, 4 oval, 5 open arrow). Each path is in units of the head's
 * length (x) and width (y), with its tip at the origin and pointing to +x. cp is how much of the
 * line is cut off under the head and tp where along the line its direction is taken, both in
 * head lengths.
 */
enum LineEndStyle {
    NONE(0, 0),
    TRIANGLE(0.5f, 1),
    STEALTH(0.5f, 1),
    DIAMOND(0.5f, 1),
    OVAL(0.5f, 1),
    OPEN(0, 1);

    final float cp;
    final float tp;
    final Path path = new Path();

    LineEndStyle(float cp, float tp) {
        this.cp = cp;
        this.tp = tp;
        switch (ordinal()) {
        case 1:
            path.moveTo(0, 0);
            path.lineTo(-1, -0.5f);
            path.lineTo(-1, 0.5f);
            path.close();
            break;
        case 2:
            path.moveTo(0, 0);
            path.lineTo(-1, -0.5f);
            path.lineTo(-0.5f, 0);
            path.lineTo(-1, 0.5f);
            path.close();
            break;
        case 3:
            path.moveTo(0, 0);
            path.lineTo(-0.5f, -0.5f);
            path.lineTo(-1, 0);
            path.lineTo(-0.5f, 0.5f);
            path.close();
            break;
        case 4:
            path.addOval(new RectF(-1, -0.5f, 0, 0.5f), Path.Direction.CW);
            break;
        case 5:
            path.moveTo(-1, -0.5f);
            path.lineTo(0, 0);
            path.lineTo(-1, 0.5f);
            break;
        default:
        }
    }

    /** Any value outside 0 to 5 gives NONE. */
    static LineEndStyle fromValue(int value) {
        LineEndStyle[] styles = values();
        return value > 0 && value < styles.length ? styles[value] : NONE;
    }

    /** The line's paint without dashes; filled for a closed head, stroked for the open arrow. */
    Paint createPaint(Paint linePaint) {
        Paint paint = new Paint(linePaint);
        paint.setPathEffect(null);
        paint.setStyle(this == OPEN ? Paint.Style.STROKE : Paint.Style.FILL);
        return paint;
    }
}
