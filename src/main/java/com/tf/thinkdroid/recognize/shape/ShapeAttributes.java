/*
 * Holds one recognized shape: a numeric type code, a midpoint, two axis values, an angle, a point
 * count and a list of points. The constructor sets the geometry, while the type, count and points
 * can change afterwards through the setters.
 */
package com.tf.thinkdroid.recognize.shape;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants;

import java.util.ArrayList;

public class ShapeAttributes {
    private long shapeType;
    private float midPointX;
    private float midPointY;
    private float axisA_Y;
    private float axisB_X;
    private float angle;
    private int pointCnt;
    private ArrayList points;

    public ShapeAttributes(long shapeType, float midPointX, float midPointY, float axisA_Y, float axisB_X, float angle,
            int pointCnt) {
        this.shapeType = shapeType;
        this.midPointX = midPointX;
        this.midPointY = midPointY;
        this.axisA_Y = axisA_Y;
        this.axisB_X = axisB_X;
        this.angle = angle;
        this.pointCnt = pointCnt;
        this.points = new ArrayList();
    }

    public float getAngle() {
        return this.angle;
    }

    public float getAxisA_Y() {
        return this.axisA_Y;
    }

    public float getAxisB_X() {
        return this.axisB_X;
    }

    public PointF getMiddlePoint() {
        // A new PointF is built on each call, so changing it leaves the stored midpoint alone.
        return new PointF(this.midPointX, this.midPointY);
    }

    public int getPointCount() {
        // Returns the stored count, which setPoints does not update, so it can differ from
        // getPoints().size().
        return this.pointCnt;
    }

    public ArrayList getPoints() {
        // The live list is returned, so callers that change it change this object.
        return this.points;
    }

    // Shape types are bit flags; unmatched values map to S_UNKNOWN.
    public Constants._ShapeType getShapeType() {
        Constants._ShapeType type = Constants._ShapeType.S_UNKNOWN;
        // Only exact single values match: a combined value such as 3 (1 | 2), or an unlisted one
        // such as 64, gives S_UNKNOWN.
        if (this.shapeType == 1L) {
            type = Constants._ShapeType.S_TRIANGLE;
        } else if (this.shapeType == 2L) {
            type = Constants._ShapeType.S_CIRCLE;
        } else if (this.shapeType == 4L) {
            type = Constants._ShapeType.S_ELLIPSE;
        } else if (this.shapeType == 8L) {
            type = Constants._ShapeType.S_RECTANGLE;
        } else if (this.shapeType == 16L) {
            type = Constants._ShapeType.S_LINE;
        } else if (this.shapeType == 32L) {
            type = Constants._ShapeType.S_ARROW;
        } else if (this.shapeType == 128L) {
            type = Constants._ShapeType.S_POLYGON;
        } else if (this.shapeType == 256L) {
            type = Constants._ShapeType.S_ARC;
        } else if (this.shapeType == 512L) {
            type = Constants._ShapeType.S_POLYLINE;
        }
        return type;
    }

    public void setPointCount(int pointCnt) {
        this.pointCnt = pointCnt;
    }

    public void setPoints(float x, float y) {
        // Appends one point rather than replacing the list.
        this.points.add(new PointF(x, y));
    }

    public void setShapeType(long shapeType) {
        this.shapeType = shapeType;
    }
}
