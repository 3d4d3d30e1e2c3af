/*
 * Holds a rectangle's position and size as exact doubles and mirrors each one, rounded half up
 * with Math.round, into the integer rectangle of RectangularBounds. Each double setter stores the
 * exact value first and then passes the rounded int on, so the two views stay in step. The
 * getFloat getters read the exact values, and the getRounded getters round again on each call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.RectangularBounds;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Absolute bounds that keep their fractional position and size (as read from DrawingML or
 * computed on screen); the rectangle of {@link RectangularBounds} holds them rounded.
 */
public class FloatRectangularBounds extends RectangularBounds {

    private static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private double width;
    private double height;

    public FloatRectangularBounds() {
        super();
    }

    public FloatRectangularBounds(Rectangle r) {
        // The cast selects the Rectangle2D constructor; passing r uncast would pick this same
        // constructor again.
        this((Rectangle2D) r);
    }

    public FloatRectangularBounds(Rectangle2D r) {
        super();
        setX(r.getX());
        setY(r.getY());
        setWidth(r.getWidth());
        setHeight(r.getHeight());
    }

    public final void setX(double x) {
        // For example, 10.5 is kept here as 10.5 and 11 is passed on as the rounded value.
        this.x = x;
        setX(getRoundedX());
    }

    public final void setY(double y) {
        this.y = y;
        setY(getRoundedY());
    }

    public final void setWidth(double width) {
        this.width = width;
        setWidth(getRoundedWidth());
    }

    public final void setHeight(double height) {
        this.height = height;
        setHeight(getRoundedHeight());
    }

    public final double getFloatX() {
        return x;
    }

    public final double getFloatY() {
        return y;
    }

    public final double getFloatWidth() {
        return width;
    }

    public final double getFloatHeight() {
        return height;
    }

    public final int getRoundedX() {
        return (int) Math.round(x);
    }

    public final int getRoundedY() {
        return (int) Math.round(y);
    }

    public final int getRoundedWidth() {
        return (int) Math.round(width);
    }

    public final int getRoundedHeight() {
        return (int) Math.round(height);
    }

    @Override
    public Object clone() {
        // The copy is built from the exact values, so its rounded rectangle is derived again
        // rather than copied.
        return new FloatRectangularBounds(new Rectangle2D.Double(x, y, width, height));
    }
}
