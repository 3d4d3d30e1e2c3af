package com.tf.cvchart.view.ctrl.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.h;
import java.awt.geom.o;

import com.tf.common.util.PathFactory;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * A class to draw the point marker.
 * 
 */
public final class MarkerPainter {

    // A reusable path used for painting.
    private static h path = PathFactory.createPath();

    // A reusable Rectangle used for painting.
    private static Rectangle bounds = new Rectangle();

    // A reusable Ellipse2D used for painting.
    private static Ellipse2D.Float ellipse = new Ellipse2D.Float();

    /**
     * Paints the specified marker with the specified attributes on the
     * specified point.
     * 
     * @param renderer  The renderer used for painting.
     * @param point     The center point of the marker.
     * @param size      The size of the marker (in TWIPS unit).
     * @param markerType The marker type, 1 to 9; other values draw nothing.
     * @param borderColor The color of the marker's border.
     * @param fillColor The color used to fill the marker.
     * @param paintShadow If <code>true</code>, the shadow is also drawn.
     * @param ratio     The ratio applied to the marker size.
     * @param nullStyleLine If <code>true</code>, the border is not drawn.
     * @param noFill    If <code>true</code>, the marker is not filled.
     */
    public static final void drawMarker(ChartRenderer renderer,
                                   o point,
                                   int size,
                                   byte markerType,
                                   int borderColor,
                                   int fillColor,
                                   boolean paintShadow,
                                   float ratio,
                                   boolean nullStyleLine,
                                   boolean noFill) {
        // fillShape is what gets filled and drawnShape is what gets outlined; types 4, 5 and 9
        // fill a padded square but outline only their strokes.
        Shape fillShape = null;
        Shape drawnShape = null;
        boolean drawOnly = false;

        // Any markerType outside 1 to 9 leaves both shapes null, so nothing is painted.
        switch (markerType) {
        case 1:
            // The square starts at the marker's top-left corner and has the scaled size on both
            // sides.
            bounds.a(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio), scaledPointSize(size, ratio), scaledPointSize(
                            size, ratio));
            drawnShape = bounds;
            fillShape = drawnShape;
            break;
        case 2:
            // The path is a shared static object, so it must be reset before each marker is built
            // and is not safe for concurrent painting.
            path.f();
            // The diamond runs from top to left to bottom to right and back to top, which closes
            // it.
            path.a(pointX(point), markerTopEdge(point, size, ratio));
            path.b(markerLeftCorner(point, size, ratio), pointY(point));
            path.b(anchorX(point), markerBottom(point, size, ratio));
            path.b(markerRightCorner(point, size, ratio), anchorY(point));
            path.b(pointX(point), markerTopEdge(point, size, ratio));
            drawnShape = path;
            fillShape = drawnShape;
            break;
        case 3:
            path.f();
            // The triangle's apex is at the top center and its base runs along the bottom edge.
            path.a(pointX(point), markerTopEdge(point, size, ratio));
            path.b(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            path.b(markerRightEdge(point, size, ratio), markerBottomCorner(point,
                            size, ratio));
            path.b(pointX(point), markerTopEdge(point, size, ratio));
            drawnShape = path;
            fillShape = drawnShape;
            break;

        case 4:
            // The cross is filled as a square two pixels larger on each side, and only its two
            // diagonals are stroked.
            fillShape = markerBounds(point, size, ratio);
            path.f();
            path.a(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio));
            path.b(markerRightEdge(point, size, ratio), markerBottomCorner(
                            point, size, ratio));
            // The moveTo-style call starts a second stroke, so the two diagonals are not joined.
            path.a(markerRight(point, size, ratio), markerTopCorner(point,
                            size, ratio));
            path.b(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            drawnShape = path;
            break;
        case 5:
            // Type 5 is the diagonal cross plus a vertical stroke through the center, drawn over a
            // padded square fill.
            fillShape = markerBounds(point, size, ratio);
            path.f();
            path.a(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio));
            path.b(markerRightEdge(point, size, ratio), markerBottomCorner(
                            point, size, ratio));
            path.a(markerRight(point, size, ratio), markerTopCorner(point,
                            size, ratio));
            path.b(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            path.a(pointX(point), markerTopEdge(point, size, ratio));
            path.b(anchorX(point), markerBottom(point, size, ratio));
            drawnShape = path;
            break;
        case 6:
            // Types 6 and 7 are thin bars with no fill; drawOnly makes the border color fill them
            // instead.
            fillShape = null;
            // The bar starts at the point and extends to the right by the radius, with its bottom
            // edge on the point's y.
            bounds.a((int) Math.round(point.a()), (int) Math.round(point.b())
                            - markerInset(size, ratio), markerRadius(size, ratio), markerInset(
                            size, ratio));
            drawnShape = bounds;
            drawOnly = true;
            break;

        case 7:
            fillShape = null;
            // This bar spans the full scaled width, centered on x, with its bottom edge on the
            // point's y.
            bounds.a(markerLeftCorner(point, size, ratio), anchorY(point)
                            - markerInset(size, ratio), scaledPointSize(size, ratio),
                            markerInset(size, ratio));
            drawnShape = bounds;
            drawOnly = true;
            break;
        case 8:
            ellipse.a(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio), scaledPointSize(size, ratio), scaledPointSize(
                            size, ratio));
            drawnShape = ellipse;
            fillShape = drawnShape;
            break;
        case 9:
            // The plus sign is filled as a padded square, and only its vertical and horizontal
            // strokes are stroked.
            fillShape = markerBounds(point, size, ratio);
            path.f();
            path.a(pointX(point), markerTopEdge(point, size, ratio));
            path.b(anchorX(point), markerBottom(point, size, ratio));
            path.a(markerLeftCorner(point, size, ratio), pointY(point));
            path.b(markerRightCorner(point, size, ratio), anchorY(point));
            drawnShape = path;
            break;
        default:
            break;
        }

        // A fill color of 0 is treated as "no fill". The shadow is drawn before the fill so that
        // the fill covers it.
        if ((fillShape != null) && (fillColor != 0) && !noFill) {
            if (paintShadow) {
                renderer.drawShadow(fillShape, null, null, null);
            }
            renderer.fill(fillShape, fillColor);
        }
        // A border color of 0 is treated as "no border".
        if ((drawnShape != null) && (borderColor != 0) && !nullStyleLine) {
            if (drawOnly) {
                // thin bars are filled with the border color
                renderer.fill(drawnShape, borderColor);
            } else {
                // Only type 4 gets an extra outline shadow, offset by 3 pixels in x and y and
                // drawn before the real border.
                if (paintShadow && (markerType == 4)) {
                    renderer.draw(AffineTransform.a(3.0, 3.0)
                                    .a(drawnShape), 0xFF000000);
                }
                renderer.draw(drawnShape, borderColor);
            }
        }
    }

    /*
     * Common math functions
     */

    private static Shape markerBounds(
                                             o point,
                                             int size,
                                             float ratio) {
        // The shared bounds rectangle is reused, so any earlier shape that used it is overwritten.
        // For example, a 10 px marker at (50,50) gives a rectangle at (43,43) with a size of 14.
        bounds.a(markerLeft(point, size, ratio) - 2, markerTop(
                        point, size, ratio) - 2, scaledPointSize(size, ratio) + 4,
                        scaledPointSize(size, ratio) + 4);
        return bounds;
    }

    private static int markerLeft(o point, int size, float ratio) {
        return (int) Math.round(point.a() - markerRadius(size, ratio));
    }

    private static int markerTop(o point, int size, float ratio) {
        return (int) Math.round(point.b() - markerRadius(size, ratio));
    }

    private static int pointX(o point) {
        return (int) Math.round(point.a());
    }

    private static int markerTopEdge(o point, int size, float ratio) {
        return (int) Math.round(point.b() - markerRadius(size, ratio));
    }

    private static int markerRight(o point, int size, float ratio) {
        return (int) Math.round(point.a() + markerRadius(size, ratio));
    }

    private static int markerTopCorner(o point, int size, float ratio) {
        return (int) Math.round(point.b() - markerRadius(size, ratio));
    }

    private static int markerLeftCorner(o point, int size, float ratio) {
        return (int) Math.round(point.a() - markerRadius(size, ratio));
    }

    private static int pointY(o point) {
        return (int) Math.round(point.b());
    }

    private static int markerRightCorner(o point, int size, float ratio) {
        return (int) Math.round(point.a() + markerRadius(size, ratio));
    }

    private static int anchorY(o point) {
        return (int) Math.round(point.b());
    }

    private static int markerLeftEdge(o point, int size, float ratio) {
        return (int) Math.round(point.a() - markerRadius(size, ratio));
    }

    private static int markerBottomEdge(o point, int size, float ratio) {
        return (int) Math.round(point.b() + markerRadius(size, ratio));
    }

    private static int anchorX(o point) {
        return (int) Math.round(point.a());
    }

    private static int markerBottom(o point, int size, float ratio) {
        return (int) Math.round(point.b() + markerRadius(size, ratio));
    }

    private static int markerRightEdge(o point, int size, float ratio) {
        return (int) Math.round(point.a() + markerRadius(size, ratio));
    }

    private static int markerBottomCorner(o point, int size, float ratio) {
        return (int) Math.round(point.b() + markerRadius(size, ratio));
    }

    /**
     * Markers scaled below 6 px get a radius of 2; otherwise the radius is half the size, rounded.
     * For example, 7 px gives 3.5, which rounds to 4.
     */
    private static int markerRadius(int markerSize, float ratio) {
        int scaledMarkerSize = scaledPointSize(markerSize, ratio);
        return Math.round(scaledMarkerSize >= 6 ? scaledMarkerSize / 2.0f : 2);
    }

    /**
     * The bar thickness is 2 px below a size of 10, otherwise a fifth of the size, truncated. For
     * example, 23 px gives 4.
     */
    private static int markerInset(int markerSize, float ratio) {
        int scaledMarkerSize = scaledPointSize(markerSize, ratio);
        return (int) (scaledMarkerSize < 10 ? 2.0f : scaledMarkerSize / 5.0f);
    }

    /**
     * The size is narrowed to a short before conversion, so values outside the short range wrap.
     * The result is truncated after ratio scaling.
     */
    private static int scaledPointSize(int markerSize, float ratio) {
        return (int) (UnitConverter.twipsToPixels((int) (short) markerSize) * ratio);
    }
}
