/*
 * Reads a point. Start parses the x and y attributes as coordinates into a new point model, which
 * the parent collects as this handler's object. It handles no children.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

/**
 * off, chOff (CT_Point2D): x and y in EMUs.
 */
public final class OffsetHandler extends TagHandler {

    public OffsetHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTPoint2D point = new DrawingMLCTPoint2D();
        // x and y go to the parser without a null check, unlike the optional attributes in other
        // handlers.
        point.x = DrawingMLSTCoordinate.parse(attributes.getValue("x"));
        point.y = DrawingMLSTCoordinate.parse(attributes.getValue("y"));
        object = point;
    }
}
