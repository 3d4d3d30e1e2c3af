package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;

/**
 * The drawing layer of a sheet: the shapes drawn over its cells.
 */
public final class DrawingLayer {

    public final CVSheet sheet;

    public DrawingLayer(CVSheet sheet) {
        this.sheet = sheet;
    }

    public final ShapeCollection getShapes() {
        return sheet.getShapeCollection();
    }

    /** Adds the shape to the sheet's shapes, where it is drawn. */
    public final void addShape(IShape shape) {
        shape.setContainer(sheet);
        sheet.getShapeCollection().add(shape);
    }

    /** Ties the shape to the sheet without drawing it among the sheet's shapes. */
    public final void attachShape(IShape shape) {
        shape.setContainer(sheet);
    }
}
