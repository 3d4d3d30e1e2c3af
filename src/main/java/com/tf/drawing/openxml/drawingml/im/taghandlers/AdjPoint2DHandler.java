/*
 * Turns an adjusted point element into a DrawingMLCTAdjPoint2D holding x and y parsed as
 * adjustable coordinates, left in object for the parent handler to collect when the element ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class AdjPoint2DHandler extends TagHandler {

    public AdjPoint2DHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        this.object = new DrawingMLCTAdjPoint2D();
        int length = attributes.getLength();
        // Attributes are matched by local name, so a prefix does not matter; other attributes are
        // skipped and a missing x or y stays at the model's default.
        for(int i =0 ;i< length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(i);
            if(localName.equals("x")) {
                ((DrawingMLCTAdjPoint2D)this.object).x = DrawingMLSTAdjCoordinate.parse(value);
            } else if (localName.equals("y")) {
                ((DrawingMLCTAdjPoint2D)this.object).y = DrawingMLSTAdjCoordinate.parse(value);
            }
        }
    }
}
