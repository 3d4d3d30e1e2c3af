/*
 * Builds the two non-visual parts of an exported picture, the drawing properties and the picture
 * properties. Each is a new exporter object that receives this object's context and shape. The
 * package-visible shape is set by same-package code before the getters are called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

public class DrawingMLExportCTPictureNonVisual extends DrawingMLCTPictureNonVisual {

    AutoShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTPictureNonVisual(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLCTNonVisualDrawingProps getCNvPr() {

        DrawingMLExportCTNonVisualDrawingProps prop = new DrawingMLExportCTNonVisualDrawingProps(this.context);
        prop.shape = shape;

        return prop;
    }

    @Override
    public final DrawingMLCTNonVisualPictureProperties getCNvPicPr() {

        // Unlike getCNvPr, this hands the shape over through the constructor instead of a field.
        return new DrawingMLExportCTNonVisualPictureProperties(context, shape);
    }
}
