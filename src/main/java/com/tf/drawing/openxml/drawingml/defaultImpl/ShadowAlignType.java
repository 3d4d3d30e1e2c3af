package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The point of a shape a shadow is aligned to (ST_RectAlignment), from the shadow's origin.
 */
public enum ShadowAlignType {
    TopLeft, Top, TopRight, Left, Center, Right, BottomLeft, Bottom, BottomRight;

    /**
     * The alignment of a shadow origin, given as fractions of the shape's size from its center
     * (-0.5 the left or top edge, 0.5 the right or bottom edge).
     */
    public static ShadowAlignType fromOrigin(double x, double y) {
        int col = x < 0 ? 0 : x > 0 ? 2 : 1;
        int row = y < 0 ? 0 : y > 0 ? 2 : 1;
        return values()[row * 3 + col];
    }
}
