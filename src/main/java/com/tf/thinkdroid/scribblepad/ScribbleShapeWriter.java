/*
 * Writes scribble shapes as text: a header line holding the height and then the width, a line with
 * the bounds as rounded left, top, width and height, and then each shape's own serialized form.
 * writeShape handles one shape and can scale its bounds by a line width. writeShapes handles an
 * array and unions the bounds of every shape through computeBounds. Both build their bounds with
 * mergeBounds, which treats an all-zero rectangle as holding no bounds yet.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.RectF;

import java.io.IOException;

public final class ScribbleShapeWriter {
    public static void writeShape(Appendable appendable, ScribbleShape scribbleshape, int mHeight, int mWidth, Float lineWidth) throws IOException {
        // The height comes before the width, so "600,800" means a height of 600 and a width of
        // 800.
        appendable.append(String.valueOf(mHeight)).append(",").append(String.valueOf(mWidth));
        RectF allBounds = new RectF();
        RectF allBounds2 = new RectF();
        scribbleshape.computeBounds(allBounds2, true);
        // allBounds is still all zero at this point, so mergeBounds just copies the shape's bounds
        // into it.
        mergeBounds(allBounds, allBounds2, allBounds);
        // A null or zero width leaves the bounds unscaled; bounds (1,2,5,6) with width 2 become
        // (2,4,10,12) and are written as "2,4,8,8".
        if (lineWidth != null && lineWidth != 0) {
            allBounds.left *= lineWidth;
            allBounds.top *= lineWidth;
            allBounds.right *= lineWidth;
            allBounds.bottom *= lineWidth;
        }
        // Math.round rounds halves up, so a left of 2.5 is written as 3 and a width of 10.4 as 10.
        appendable.append("\n").append(String.valueOf(Math.round(allBounds.left))).append(",").append(String.valueOf(Math.round(allBounds.top))).append(",").append(String.valueOf(Math.round(allBounds.width()))).append(",").append(String.valueOf(Math.round(allBounds.height())));
        appendable.append("\n");
        scribbleshape.serialize(appendable);
    }

    private static void mergeBounds(RectF orgRect, RectF bnd, RectF out) {
        // If the first shape's bounds are exactly (0,0,0,0), the next shape's bounds replace them
        // instead of being unioned with them.
        if (orgRect.left == 0f && orgRect.top == 0f && orgRect.right == 0f && orgRect.bottom == 0f) {
            out.set(bnd);
        } else {
            float l = Math.min(orgRect.left, bnd.left),
                    t = Math.min(orgRect.top, bnd.top),
                    r = Math.max(orgRect.right, bnd.right),
                    b = Math.max(orgRect.bottom, bnd.bottom);
            // Swaps the edges if the inputs were inverted rectangles, so that l <= r and t <= b
            // always hold afterwards.
            if (r < l) {
                float tmp = l;
                l = r;
                r = tmp;
            }
            if (b < t) {
                float tmp = t;
                t = b;
                b = tmp;
            }
            out.set(l, t, r, b);
        }
    }

    public static void writeShapes(Appendable appendable, ScribbleShape[] scribbleshapes, int mHeight, int mWidth, Float lineWidth)
            throws IOException {
        appendable.append(String.valueOf(mHeight)).append(",").append(String.valueOf(mWidth));
        RectF allBounds = new RectF();
        computeBounds(scribbleshapes, allBounds);
        // Unlike writeShape, these bounds are never scaled by lineWidth.
        appendable.append("\n").append(String.valueOf(Math.round(allBounds.left))).append(",").append(String.valueOf(Math.round(allBounds.top)))
                .append(",").append(String.valueOf(Math.round(allBounds.width()))).append(",")
                .append(String.valueOf(Math.round(allBounds.height())));
        // A null or empty array writes only the two header lines, with bounds "0,0,0,0".
        int shapeCnt = scribbleshapes != null ? scribbleshapes.length : 0;
        if (shapeCnt > 0) {
            for (int index = 0; index < shapeCnt; index++) {
                // The newline goes before each shape, so the output has no trailing newline.
                appendable.append("\n");
                scribbleshapes[index].serialize(appendable);
            }

        }
    }

    private static void computeBounds(ScribbleShape[] aScribbleShape, RectF aAllBounds) {
        // One scratch rectangle is reused, and each shape's computeBounds overwrites it before it
        // is merged.
        RectF lRTemp = new RectF();
        if (aScribbleShape != null && aScribbleShape.length > 0) {
            for (ScribbleShape cur : aScribbleShape) {
                cur.computeBounds(lRTemp, true);
                mergeBounds(aAllBounds, lRTemp, aAllBounds);

            }
        }
    }

}
