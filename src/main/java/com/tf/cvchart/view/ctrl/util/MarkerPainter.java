/*
 * Paints one chart point marker at a pixel position and passes it to a ChartRenderer to fill and
 * outline. drawMarker uses the marker type to build one of several geometries: a square, a
 * diamond, a triangle, an X, an X with a vertical stroke, two kinds of thin bar, a circle or a
 * plus sign. It then fills and strokes that geometry under separate color and flag checks. Every
 * coordinate comes from private helpers that round the point's position and offset it by a radius
 * derived from the twips size scaled to pixels. The static path, rectangle and ellipse are shared
 * across calls and overwritten by each one, so a shape built here is only meaningful until the
 * next drawMarker call.
 */
package com.tf.cvchart.view.ctrl.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import com.tf.common.util.PathFactory;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * A class to draw the point marker.
 * 
 */
public final class MarkerPainter {

    // A reusable path used for painting.
    private static GeneralPath path = PathFactory.createPath();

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
                                   Point2D point,
                                   int size,
                                   byte markerType,
                                   int borderColor,
                                   int fillColor,
                                   boolean paintShadow,
                                   float ratio,
                                   boolean nullStyleLine,
                                   boolean noFill) {
        // fillShape is the area painted with fillColor and drawnShape is what is painted with
        // borderColor; for the line-only types they differ. drawOnly marks the types whose
        // drawnShape is filled rather than stroked.
        Shape fillShape = null;
        Shape drawnShape = null;
        boolean drawOnly = false;

        switch (markerType) {
        case 1:
            // Left and top sit one radius before the center while width and height are the full
            // scaled size, so the square is centered only when the radius is half the size; a
            // scaled size of 3 gets radius 2 and spans x-2 to x+1.
            bounds.setBounds(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio), scaledPointSize(size, ratio), scaledPointSize(
                            size, ratio));
            drawnShape = bounds;
            fillShape = drawnShape;
            break;
        case 2:
            // reset is needed because the shared path still holds the previous call's segments;
            // the diamond runs top, left, bottom, right and back to top.
            path.reset();
            path.moveTo(pointX(point), markerTopEdge(point, size, ratio));
            path.lineTo(markerLeftCorner(point, size, ratio), pointY(point));
            path.lineTo(anchorX(point), markerBottom(point, size, ratio));
            path.lineTo(markerRightCorner(point, size, ratio), anchorY(point));
            path.lineTo(pointX(point), markerTopEdge(point, size, ratio));
            drawnShape = path;
            fillShape = drawnShape;
            break;
        case 3:
            path.reset();
            // The apex is one radius above the center and the base one radius below it, reaching
            // one radius to either side.
            path.moveTo(pointX(point), markerTopEdge(point, size, ratio));
            path.lineTo(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            path.lineTo(markerRightEdge(point, size, ratio), markerBottomCorner(point,
                            size, ratio));
            path.lineTo(pointX(point), markerTopEdge(point, size, ratio));
            drawnShape = path;
            fillShape = drawnShape;
            break;

        case 4:
            // An X has no area, so it is filled through markerBounds, a box 2 pixels larger on
            // every side than the marker; the path holds two separate diagonals, each started by
            // moveTo.
            fillShape = markerBounds(point, size, ratio);
            path.reset();
            path.moveTo(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio));
            path.lineTo(markerRightEdge(point, size, ratio), markerBottomCorner(
                            point, size, ratio));
            path.moveTo(markerRight(point, size, ratio), markerTopCorner(point,
                            size, ratio));
            path.lineTo(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            drawnShape = path;
            break;
        case 5:
            fillShape = markerBounds(point, size, ratio);
            path.reset();
            path.moveTo(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio));
            path.lineTo(markerRightEdge(point, size, ratio), markerBottomCorner(
                            point, size, ratio));
            path.moveTo(markerRight(point, size, ratio), markerTopCorner(point,
                            size, ratio));
            path.lineTo(markerLeftEdge(point, size, ratio), markerBottomEdge(point,
                            size, ratio));
            // Adds a vertical stroke through the center to the same two diagonals as type 4.
            path.moveTo(pointX(point), markerTopEdge(point, size, ratio));
            path.lineTo(anchorX(point), markerBottom(point, size, ratio));
            drawnShape = path;
            break;
        case 6:
            fillShape = null;
            // The bar is inset pixels tall with its bottom edge on the center's y, and it runs one
            // radius to the right from the center x; it has no fill shape.
            bounds.setBounds((int) Math.round(point.getX()), (int) Math.round(point.getY())
                            - markerInset(size, ratio), markerRadius(size, ratio), markerInset(
                            size, ratio));
            drawnShape = bounds;
            drawOnly = true;
            break;

        case 7:
            fillShape = null;
            // The bar is as tall as the inset and sits on the center's y, spanning the full scaled
            // size from one radius left of center.
            bounds.setBounds(markerLeftCorner(point, size, ratio), anchorY(point)
                            - markerInset(size, ratio), scaledPointSize(size, ratio),
                            markerInset(size, ratio));
            drawnShape = bounds;
            drawOnly = true;
            break;
        case 8:
            // The circle uses the same box as the type 1 square.
            ellipse.setFrame(markerLeft(point, size, ratio), markerTop(point,
                            size, ratio), scaledPointSize(size, ratio), scaledPointSize(
                            size, ratio));
            drawnShape = ellipse;
            fillShape = drawnShape;
            break;
        case 9:
            // Draws a vertical stroke and then a horizontal one through the center, filled through
            // the enlarged box like types 4 and 5.
            fillShape = markerBounds(point, size, ratio);
            path.reset();
            path.moveTo(pointX(point), markerTopEdge(point, size, ratio));
            path.lineTo(anchorX(point), markerBottom(point, size, ratio));
            path.moveTo(markerLeftCorner(point, size, ratio), pointY(point));
            path.lineTo(markerRightCorner(point, size, ratio), anchorY(point));
            drawnShape = path;
            break;
        // Any other type leaves both shapes null, so nothing is painted.
        default:
            break;
        }

        // A fill color of 0 means no fill; the shadow is drawn first so that the fill lands on top
        // of it.
        if ((fillShape != null) && (fillColor != 0) && !noFill) {
            if (paintShadow) {
                renderer.drawShadow(fillShape, null, null, null);
            }
            renderer.fill(fillShape, fillColor);
        }
        // A border color of 0 or a null line style skips all border painting, which removes the
        // bars of types 6 and 7 entirely.
        if ((drawnShape != null) && (borderColor != 0) && !nullStyleLine) {
            if (drawOnly) {
                // thin bars are filled with the border color
                renderer.fill(drawnShape, borderColor);
            } else {
                // Only type 4 gets a stroked shadow: a copy of the X moved 3 pixels right and
                // down, drawn in opaque black before the real border so that the border stays on
                // top.
                if (paintShadow && (markerType == 4)) {
                    renderer.draw(AffineTransform.getTranslateInstance(3.0, 3.0)
                                    .createTransformedShape(drawnShape), 0xFF000000);
                }
                renderer.draw(drawnShape, borderColor);
            }
        }
    }

    /*
     * Common math functions
     */

    private static Shape markerBounds(
                                             Point2D point,
                                             int size,
                                             float ratio) {
        // Grows the marker box by 2 pixels on each side, 4 per dimension, and stores it in the
        // shared bounds, so the fill shape the caller gets is that shared rectangle.
        bounds.setBounds(markerLeft(point, size, ratio) - 2, markerTop(
                        point, size, ratio) - 2, scaledPointSize(size, ratio) + 4,
                        scaledPointSize(size, ratio) + 4);
        return bounds;
    }

    /**
     * Center x minus the radius, rounded to the nearest pixel; markerLeftCorner and markerLeftEdge
     * return the same value.
     */
    private static int markerLeft(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getX() - markerRadius(size, ratio));
    }

    private static int markerTop(Point2D point, int size, float ratio) {
        // Center y minus the radius; markerTopEdge and markerTopCorner compute the same value.
        return (int) Math.round(point.getY() - markerRadius(size, ratio));
    }

    private static int pointX(Point2D point) {
        return (int) Math.round(point.getX());
    }

    private static int markerTopEdge(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getY() - markerRadius(size, ratio));
    }

    private static int markerRight(Point2D point, int size, float ratio) {
        // Center x plus the radius; markerRightCorner and markerRightEdge compute the same value.
        return (int) Math.round(point.getX() + markerRadius(size, ratio));
    }

    private static int markerTopCorner(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getY() - markerRadius(size, ratio));
    }

    private static int markerLeftCorner(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getX() - markerRadius(size, ratio));
    }

    private static int pointY(Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int markerRightCorner(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getX() + markerRadius(size, ratio));
    }

    private static int anchorY(Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int markerLeftEdge(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getX() - markerRadius(size, ratio));
    }

    private static int markerBottomEdge(Point2D point, int size, float ratio) {
        // Center y plus the radius; markerBottom and markerBottomCorner compute the same value.
        return (int) Math.round(point.getY() + markerRadius(size, ratio));
    }

    private static int anchorX(Point2D point) {
        return (int) Math.round(point.getX());
    }

    private static int markerBottom(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getY() + markerRadius(size, ratio));
    }

    private static int markerRightEdge(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getX() + markerRadius(size, ratio));
    }

    private static int markerBottomCorner(Point2D point, int size, float ratio) {
        return (int) Math.round(point.getY() + markerRadius(size, ratio));
    }

    /**
     * Half the scaled size, rounded half up, but fixed at 2 below a scaled size of 6: scaled 7
     * gives 3.5, which rounds to 4, and scaled 4 gives 2.
     */
    private static int markerRadius(int markerSize, float ratio) {
        int scaledMarkerSize = scaledPointSize(markerSize, ratio);
        return Math.round(scaledMarkerSize >= 6 ? scaledMarkerSize / 2.0f : 2);
    }

    /**
     * Thickness of the bar markers: 2 below a scaled size of 10, otherwise one fifth truncated, so
     * scaled 23 gives 4.
     */
    private static int markerInset(int markerSize, float ratio) {
        int scaledMarkerSize = scaledPointSize(markerSize, ratio);
        return (int) (scaledMarkerSize < 10 ? 2.0f : scaledMarkerSize / 5.0f);
    }

    /**
     * The size is narrowed to short first, so values outside the 16-bit range wrap before
     * conversion; the pixel value times ratio is truncated toward zero.
     */
    private static int scaledPointSize(int markerSize, float ratio) {
        return (int) (UnitConverter.twipsToPixels((int) (short) markerSize) * ratio);
    }
}
