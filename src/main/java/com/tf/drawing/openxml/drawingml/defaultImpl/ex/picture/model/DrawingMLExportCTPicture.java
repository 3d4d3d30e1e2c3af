/*
 * Exposes a shape as a DrawingML picture for export: each getter builds a new exporter child for
 * the non-visual properties, the blip fill or the shape properties. Each child gets the same
 * PictureBundle context and the same AutoShape. Nothing is cached, so every call returns a new
 * object that reflects the shape's current state.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;

public class DrawingMLExportCTPicture extends DrawingMLCTPicture {

    /**
     * Must be assigned before any getter runs, because getBlipFill reads the blip and fill formats
     * from it directly.
     */
    public AutoShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTPicture(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLCTPictureNonVisual getNvPicPr() {

        DrawingMLExportCTPictureNonVisual nonvisual = new DrawingMLExportCTPictureNonVisual(this.context);
        nonvisual.shape = this.shape;

        return nonvisual;
    }

    @Override
    public final DrawingMLCTBlipFillProperties getBlipFill() {

        DrawingMLExportCTBlipFillProperties blipFill = new DrawingMLExportCTBlipFillProperties(this.context);
        // Both formats are read from the shape at call time, along with the shape itself.
        blipFill.blipFormat = this.shape.getBlipFormat();
        blipFill.fillFormat = this.shape.getFillFormat();
        blipFill.shape = this.shape;

        return blipFill;
    }

    @Override
    public final DrawingMLCTShapeProperties getSpPr() {

        DrawingMLExportCTShapeProperties shapeProperties = new DrawingMLExportCTShapeProperties(this.context);
        shapeProperties.setShape(shape);

        return shapeProperties;
    }
}
