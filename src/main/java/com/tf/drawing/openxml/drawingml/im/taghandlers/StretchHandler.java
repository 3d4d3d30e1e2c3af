/*
 * Builds the model of a stretch element: start makes an empty stretch object, getNewHandler hands
 * the first fillRect to a FillToRectHandler, and notifyElementEnd stores that child's rectangle as
 * fillRect.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * stretch (CT_StretchInfoProperties) with its fillRect.
 */
public final class StretchHandler extends TagHandler {

    private boolean fillRectAdded = false;

    public StretchHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTStretchInfoProperties();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // Only one fillRect is taken; a second one, or any other child, gets null and is left out
        // of the model.
        if (name.equals("fillRect") && !fillRectAdded) {
            fillRectAdded = true;
            TagHandler h = new FillToRectHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        // Matched by handler type, not by name, so only the rectangle child fills the field.
        if (child instanceof FillToRectHandler) {
            ((DrawingMLCTStretchInfoProperties) object).fillRect = (DrawingMLCTRelativeRect) child.getObject();
        }
    }
}
