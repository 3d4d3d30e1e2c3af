/*
 * Turns a geometry rect element into a DrawingMLCTGeomRect whose l, t, r and b edges are parsed as
 * adjustable coordinates, left in object for CustomGeometryHandler to store.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class GeomRectHandler extends TagHandler {

    public GeomRectHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);

        this.object = new DrawingMLCTGeomRect();

        // Each edge is optional and is looked up with Attributes.getValue(String), which matches
        // the qualified name; an absent edge leaves that field at the model's default.
        if(attributes.getValue("l") != null) {
            ((DrawingMLCTGeomRect)this.object).l = DrawingMLSTAdjCoordinate.parse(attributes.getValue("l"));
        }
        if(attributes.getValue("t") != null) {
            ((DrawingMLCTGeomRect)this.object).t = DrawingMLSTAdjCoordinate.parse(attributes.getValue("t"));
        }
        if(attributes.getValue("r") != null) {
            ((DrawingMLCTGeomRect)this.object).r = DrawingMLSTAdjCoordinate.parse(attributes.getValue("r"));
        }
        if(attributes.getValue("b") != null) {
            ((DrawingMLCTGeomRect)this.object).b = DrawingMLSTAdjCoordinate.parse(attributes.getValue("b"));
        }
    }
}
