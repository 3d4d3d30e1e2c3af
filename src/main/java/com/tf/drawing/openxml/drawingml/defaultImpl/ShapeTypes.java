package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * Converts DrawingML preset geometry names to the model's shape types.
 */
public final class ShapeTypes {

    private ShapeTypes() {
    }

    /**
     * The shape type of a preset geometry (prst) name; a preset the model has no type for is read
     * as a rectangle (1).
     */
    public static int toShapeType(String prst) {
        Integer type = PresetShapeNames.getType(prst);
        return type != null ? type.intValue() : 1;
    }
}
