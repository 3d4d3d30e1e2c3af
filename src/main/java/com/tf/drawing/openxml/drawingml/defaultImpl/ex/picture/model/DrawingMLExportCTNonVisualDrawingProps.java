package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * Export view of a shape's non-visual drawing properties; the getters read from the public shape
 * field, so it must be set before any getter is called.
 */
public class DrawingMLExportCTNonVisualDrawingProps extends DrawingMLCTNonVisualDrawingProps {

    public DefaultShape shape = null;
    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTNonVisualDrawingProps(PictureBundle context) {
        super();

        this.context = context;
    }

    /**
     * Specifies the identifier of this non-visual drawing element,
     * taken from the shape id.
     */
    @Override
    public final DrawingMLSTDrawingElementId getId() {
        DrawingMLSTDrawingElementId id = new DrawingMLSTDrawingElementId();
        // The shape id is narrowed to int, so an id beyond the int range wraps rather than
        // failing.
        id.value = (int) shape.getShapeID();

        return id;
    }

    /**
     * Specifies the name of the picture element, taken from the shape.
     */
    @Override
    public final String getName() {
        return shape.getName();
    }

    /**
     * Alternative text for the picture; none is exported.
     */
    @Override
    public final String getDescr() {
        return null;
    }

    /**
     * Specifies whether or not the picture should be hidden; the
     * picture is always exported as displayed.
     */
    @Override
    public final Boolean getHidden() {
        return false;
    }

}
