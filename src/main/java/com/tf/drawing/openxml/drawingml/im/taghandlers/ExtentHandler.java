/*
 * Reads a size: start parses the cx and cy attributes into a new positive-size model, and the
 * parent collects that model as this handler's object. The element has no children to handle.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * ext, chExt (CT_PositiveSize2D): cx and cy in EMUs.
 */
public final class ExtentHandler extends TagHandler {

    public ExtentHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTPositiveSize2D size = new DrawingMLCTPositiveSize2D();
        // Both cx and cy go to the parser without a null check, unlike the optional attributes in
        // other handlers.
        size.cx = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("cx"));
        size.cy = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("cy"));
        object = size;
    }
}
