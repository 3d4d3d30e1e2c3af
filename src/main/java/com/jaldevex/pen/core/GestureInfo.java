/*
 * Plain integer record of a gesture's start and end points and its bounding box, filled field by
 * field by callers; width and height are right minus left and bottom minus top, so both are zero
 * for a single point.
 */
package com.jaldevex.pen.core;

public class GestureInfo {
    public int bottom;
    public int endX;
    public int endY;
    public int left;
    public int right;
    public int startX;
    public int startY;
    public int top;

    public final int getEndX() {
        return this.endX;
    }

    public final int getEndY() {
        return this.endY;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final int height() {
        return this.bottom - this.top;
    }

    public final int width() {
        return this.right - this.left;
    }
}
