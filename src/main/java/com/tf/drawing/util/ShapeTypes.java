package com.tf.drawing.util;

/**
 * Checks on shape type codes, answered by {@link ShapeUtil}.
 */
public final class ShapeTypes {
    private ShapeTypes() {
    }

    /** True for a line or a connector. */
    public static boolean isLine(int shapeType) {
        return ShapeUtil.isLineOrConnectorType(shapeType);
    }

    /** True for a shape that may stand inside a textbox: a picture. */
    public static boolean isTextboxPlaceable(int shapeType) {
        return ShapeUtil.isPictureType(shapeType);
    }
}
