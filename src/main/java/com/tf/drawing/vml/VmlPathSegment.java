/*
 * Holds one VML path segment (a type index into PathSegment.TYPE_NAMES, an optional prefix and its
 * Argument list) and turns it into GeneralPath calls. applyTo switches on the type, and
 * coordinates are read through getPoint. getPoint evaluates each Argument against the shape and
 * the normalization rectangle, using the formulaValues map for formula-index arguments. The
 * relative cases and addAngleArcs read the path's current point, so segments have to be applied in
 * order after a move. The three arc helpers each take a fixed number of arguments per arc and join
 * their arcs into one contour.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.util.ShapeUtils;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.HashMap;

/**
 * This class implements a single segment in a VML Path.
 */
public class VmlPathSegment implements PathSegment, Serializable {
    
    /** The arguments of this segment. */
    public Argument[] params;
    /** the type of this segment, an index into the segment type names */
    public int type;
    /** index of the letter following an 'h' prefix, -1 when the segment has no prefix */
    int prefix = -1;
    /**
     * Starts empty; VmlPath.applySegments replaces it with one map shared by every segment of a
     * contour, so formula-index arguments across the contour are evaluated against the same map.
     */
    HashMap formulaValues = new HashMap();

    @Override
    public final Argument[] getParams() {
        return params;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public final int getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        String pre = prefix != -1 ? PathSegment.PREFIX_NAMES[prefix] : "";
        StringBuffer string = new StringBuffer(pre + PathSegment.TYPE_NAMES[type] + " [ ");

        for (int i = 0; i < params.length; i++) {
            string.append(params[i].toString() + " ");
        }

        string.append(" ]");
        return string.toString();
    }

    /**
     * Appends this segment to the given path.
     *
     * @param path the path to extend
     * @param shape the shape whose formulas evaluate the arguments
     * @param norm the normalization rectangle
     */
    @Override
    public final void applyTo(GeneralPath path, AutoShape shape, Rectangle norm) {
        switch (type) {
            // Absolute move to the first argument pair; any further arguments are ignored.
            case 0: {
                Point2D.Float point1 = this.getPoint(shape, 0, 1, norm);
                path.moveTo(point1.x, point1.y);
            }
            break;
            case 1: {
                // Only whole pairs are drawn, e.g. five arguments draw two lines and ignore the
                // fifth.
                int count = params.length / 2;
                for (int i = 0; i < count; i++) {
                    Point2D.Float point2 = this.getPoint(shape, i * 2, i * 2 + 1, norm);
                    path.lineTo(point2.x, point2.y);
                }
            }
            break;
            case 2: {
                // Six arguments per cubic: first control point, second control point, end point;
                // leftovers are ignored.
                int count = params.length / 6;
                for (int i = 0; i < count; i++) {
                    Point2D.Float point3 = this.getPoint(shape, i * 6, i * 6 + 1, norm);
                    Point2D.Float point4 = this.getPoint(shape, i * 6 + 2, i * 6 + 3, norm);
                    Point2D.Float point5 = this.getPoint(shape, i * 6 + 4, i * 6 + 5, norm);
                    path.curveTo(point3.x, point3.y, point4.x, point4.y, point5.x, point5.y);
                }
            }
            break;
            case 3: {
                path.closePath();
            }
            break;
            // Moves relative to the current point, so the path must already have one;
            // Path2D.getCurrentPoint returns null on an empty path.
            case 5: {
                Point2D point6 = path.getCurrentPoint();
                Point2D.Float point7 = this.getPoint(shape, 0, 1, norm);

                path.moveTo((float) point6.getX() + point7.x, (float) point6.getY() + point7.y);
            }
            break;
            case 6: {
                int count = params.length / 2;
                for (int i = 0; i < count; i++) {
                    // The current point is read again for each pair, so offsets chain: from
                    // (10,10), pairs (5,0) and (0,5) reach (15,10) and then (15,15).
                    Point2D point8 = path.getCurrentPoint();
                    Point2D.Float point9 = this.getPoint(shape, 2 * i, 2 * i + 1, norm);
                    path.lineTo((float) point8.getX() + point9.x, (float) point8.getY() + point9.y);
                }
            }
            break;
            case 7: {
                int count = params.length / 6;
                for (int i = 0; i < count; i++) {
                    Point2D.Float point10 = this.getPoint(shape, i * 6, i * 6 + 1, norm);
                    Point2D.Float point11 = this.getPoint(shape, i * 6 + 2, i * 6 + 3, norm);
                    Point2D.Float point12 = this.getPoint(shape, i * 6 + 4, i * 6 + 5, norm);
                    // All three points of a curve are offset from that curve's start point, which
                    // moves to its end before the next curve.
                    Point2D current = path.getCurrentPoint();
                    float currentX = (float) current.getX();
                    float currentY = (float) current.getY();
                    path.curveTo(point10.x + currentX, point10.y + currentY, point11.x + currentX, point11.y + currentY, point12.x + currentX, point12.y + currentY);
                }
            }
            break;
            // The first arc joins the current contour here, while case 11 starts it with a move
            // instead.
            case 10: {
                this.addArcs(path, shape, true, norm);
            }
            break;
            case 11: {
                this.addArcs(path, shape, false, norm);
            }
            break;
            // Cases 12 to 15 differ in direction (counter-clockwise for 12 and 13, clockwise for
            // 14 and 15) and in whether the first arc joins the current contour.
            case 12: {
                this.addQuadrantArcs(path, shape, false, true, norm);
            }
            break;
            case 13: {
                this.addQuadrantArcs(path, shape, false, false, norm);
            }
            break;
            case 14: {
                this.addQuadrantArcs(path, shape, true, true, norm);
            }
            break;
            case 15: {
                this.addQuadrantArcs(path, shape, true, false, norm);
            }
            break;
            // Quarter-ellipse arcs from the current point; the flag picks which corner the first
            // arc's centre sits at.
            case 16: {
                this.addAngleArcs(path, shape, true, norm);
            }
            break;
            case 17: {
                this.addAngleArcs(path, shape, false, norm);
            }
            break;
            case 18: {
                int count = params.length / 4;
                for (int i = 0; i < count; i++) {
                    Point2D.Float point13 = this.getPoint(shape, 4 * i, 4 * i + 1, norm);
                    Point2D.Float point14 = this.getPoint(shape, 4 * i + 2, 4 * i + 3, norm);
                    path.quadTo(point13.x, point13.y, point14.x, point14.y);
                }
            }
            break;
            // Types without a case, including the 4, 8 and 9 markers VmlPath uses to split and
            // mask contours, append nothing.
            default:
                break;
        }
    }

    /**
     * X arguments are evaluated with the horizontal flag set and Y arguments without it;
     * formula-index arguments use the shared formulaValues map when one is present.
     */
    private Point2D.Float getPoint(AutoShape shape, int xIndex, int yIndex, Rectangle norm) {
        double a;
        double b;
        if (params[xIndex] instanceof Argument.FormulaIndex && formulaValues != null) {
            a = params[xIndex].getValue(shape, true, norm, formulaValues);
        } else {
            a = params[xIndex].getValue(shape, true, norm);
        }
        if (params[yIndex] instanceof Argument.FormulaIndex && formulaValues != null) {
            b = params[yIndex].getValue(shape, false, norm, formulaValues);
        } else {
            b = params[yIndex].getValue(shape, false, norm);
        }
        return new Point2D.Float((float) a, (float) b);
    }
    
    /**
     * Evaluates with the horizontal flag cleared and rounds to a whole number, e.g. 5898240
     * becomes 90, so fractional angles are lost.
     */
    private int getScaledValue(AutoShape shape, Rectangle norm, int idx) {
        float val;
        if (params[idx] instanceof Argument.FormulaIndex && formulaValues != null) {
            val = (float) params[idx].getValue(shape, false, norm, formulaValues);
        } else {
            val = (float) params[idx].getValue(shape, false, norm);
        }
        // angles are stored in 16.16 fixed point
        return Math.round(val / 65536.0F);
    }

    private void addArcs(GeneralPath path, AutoShape shape, boolean connect, Rectangle norm) {
        // Six arguments per arc: centre x and y, radius x and y, start angle and extent, the
        // angles in the units returned by getScaledValue.
        int count = params.length / 6;
        for (int i = 0; i < count; i++) {
            Point2D.Float point15 = this.getPoint(shape, i * 6, i * 6 + 1, norm);
            float radiusX;
            if (params[i * 6 + 2] instanceof Argument.FormulaIndex && formulaValues != null) {
                radiusX = (float) params[i * 6 + 2].getValue(shape, true, norm, formulaValues);
            } else {
                radiusX = (float) params[i * 6 + 2].getValue(shape, true, norm);
            }
            float radiusY;
            if (params[i * 6 + 3] instanceof Argument.FormulaIndex && formulaValues != null) {
                radiusY = (float) params[i * 6 + 3].getValue(shape, false, norm, formulaValues);
            } else {
                radiusY = (float) params[i * 6 + 3].getValue(shape, false, norm);
            }
            float oval = getScaledValue(shape, norm, i * 6 + 4);
            float extent = getScaledValue(shape, norm, i * 6 + 5);

            // The frame is the centre minus the radii; e.g. centre (100,100) with radii 50 and 30
            // gives a frame at (50,70) of 100 by 60.
            float left = point15.x - radiusX;
            float top = point15.y - radiusY;
            // 0: open arc
            Arc2D arc = new Arc2D.Float(left, top, radiusX * 2.0F, radiusY * 2.0F, oval, extent, 0);
            path.append(arc, connect);
            // Only the first arc honours the connect flag; later arcs always join, keeping the run
            // in one contour.
            connect = true;
        }
    }

    private void addQuadrantArcs(GeneralPath path, AutoShape shape, boolean clockwise, boolean connect, Rectangle norm) {
        // Eight arguments per arc: two corners of the bounding rectangle, then a start point and
        // an end point whose rotations within that rectangle set the arc's start and extent.
        int stride = 8;
        int count = params.length / stride;
        for (int i = 0; i < count; i++) {
            Point2D.Float corner = this.getPoint(shape, i * stride, i * stride + 1, norm);
            Point2D.Float point16 = this.getPoint(shape, i * stride + 2, i * stride + 3, norm);
            Point2D.Float point17 = this.getPoint(shape, i * stride + 4, i * stride + 5, norm);
            Point2D.Float point18 = this.getPoint(shape, i * stride + 6, i * stride + 7, norm);
            Rectangle2D.Double rect = new Rectangle2D.Double((double) corner.x, (double) corner.y, (double) (point16.x - corner.x), (double) (point16.y - corner.y));
            double rot1 = ShapeUtils.computeRotation(point17, rect);
            double extent = ShapeUtils.computeRotation(point18, rect) - rot1;
            // The extent sign follows the requested direction: e.g. a start of 90 and an end of 0
            // give -90, kept when clockwise but turned into 270 otherwise.
            if (clockwise && extent > 0.0) {
                extent -= 360.0;
            }
            if (!clockwise && extent < 0.0) {
                extent += 360.0;
            }
            // 0: open arc
            Arc2D arc = new Arc2D.Double(rect, rot1, extent, 0);
            path.append(arc, connect);
            connect = true;
        }
    }

    /**
     * Each argument pair is an end point; the radii are the absolute x and y distances from the
     * current point.
     */
    private void addAngleArcs(GeneralPath path, AutoShape shape, boolean orientation, Rectangle norm) {
        int count = params.length / 2;
        for (int i = 0; i < count; i++) {
            Point2D current = path.getCurrentPoint();
            Point2D.Float end = this.getPoint(shape, i * 2, i * 2 + 1, norm);
            double radiusX = Math.abs((double) end.x - current.getX());
            double radiusY = Math.abs((double) end.y - current.getY());
            // With a zero radius the ellipse degenerates, so a straight line to the end point is
            // appended instead, and the orientation is not flipped.
            if (radiusX == 0.0 || radiusY == 0.0) {
                path.append(new Line2D.Double(current, end), true);
            } else {
                // Orientation true puts the centre at (current x, end y), false at (end x, current
                // y), so both the current point and the end point lie on the ellipse's axes.
                double left = (orientation ? current.getX() : end.x) - radiusX;
                double top = (orientation ? end.y : current.getY()) - radiusY;
                Arc2D arc = new Arc2D.Double();
                arc.setFrame(left, top, radiusX * 2.0, radiusY * 2.0);
                double startX = current.getX();
                double startY = current.getY();
                double x = end.getX();
                double y = end.getY();
                double centerX = arc.getCenterX();
                double centerY = arc.getCenterY();
                double width = arc.getWidth();
                double height = arc.getHeight();
                // Angles are taken with y flipped and scaled by the frame's width and height,
                // matching Arc2D's angles, which are relative to the frame.
                double startAngle = Math.atan2((centerY - startY) * width, (startX - centerX) * height);
                double sweep = Math.atan2((centerY - y) * width, (x - centerX) * height) - startAngle;
                // The sweep is made positive, then any sweep over 90 degrees is reversed; e.g.
                // from (0,0) to (10,10) with orientation true the centre is (0,10), the start is
                // 90, and a raw sweep of -90 becomes 270 and then -90, a quarter arc.
                if (sweep <= 0.0) {
                    sweep += Math.PI * 2;
                }
                arc.setAngleStart(Math.toDegrees(startAngle));
                arc.setAngleExtent(Math.toDegrees(sweep));
                double extent = arc.getAngleExtent();
                if (extent > 90.0) {
                    arc.setAngleExtent(extent - 360.0);
                }
                path.append(arc, true);
                // Successive arcs alternate the corner their centre sits at.
                orientation = !orientation;
            }
        }
    }
}
