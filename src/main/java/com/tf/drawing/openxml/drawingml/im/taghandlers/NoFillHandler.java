/*
 * Marks the absence of a fill. Start records a new, empty no-fill model as this handler's object
 * for the parent to pick up; the element has no attributes or children to read.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * noFill (CT_NoFillProperties).
 */
public final class NoFillHandler extends TagHandler {

    public NoFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTNoFillProperties();
    }
}
