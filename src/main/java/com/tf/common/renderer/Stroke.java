/*
 * Holds the line width for a renderer, 1 until set; outside the package and subclasses, instances
 * come only from create$.
 */
package com.tf.common.renderer;

/**
 * How a renderer draws lines.
 */
public class Stroke {

    private float strokeWidth = 1f;

    protected Stroke() {
    }

    public static Stroke create$() {
        return new Stroke();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
