/*
 * Builds a relative-rectangle model at start from the l, t, r and b attributes. Each one is parsed
 * as a percentage through the local helper, which checks for null, so a missing inset leaves its
 * field null and never reaches the percentage parser. There are no child elements.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * fillToRect, tileRect, srcRect, fillRect (CT_RelativeRect): insets l, t, r, b as percentages;
 * an absent one stays null.
 */
public final class FillToRectHandler extends TagHandler {

    public FillToRectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTRelativeRect rect = new DrawingMLCTRelativeRect();
        rect.l = parse(attributes.getValue("l"));
        rect.t = parse(attributes.getValue("t"));
        rect.r = parse(attributes.getValue("r"));
        rect.b = parse(attributes.getValue("b"));
        object = rect;
    }

    /**
     * Returns null for an absent attribute. For example, an element with only l set yields t, r
     * and b all null.
     */
    private static DrawingMLSTPercentage parse(String value) {
        return value == null ? null : DrawingMLSTPercentage.parse(value);
    }
}
