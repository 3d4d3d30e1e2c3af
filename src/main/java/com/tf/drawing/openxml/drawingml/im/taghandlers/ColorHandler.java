/*
 * Reads an element that holds one color choice; the choice has no XML element of its own. On the
 * first child that ColorChoiceHandler accepts as a color, a choice handler is created, parented
 * here and started by hand under the marker "_EG_ColorChoice". The handler it returns for that
 * child is then used. When the choice finishes, notifyElementEnd stores its model object in the
 * CT_Color and its color context in color.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An element of type CT_Color (fgClr, bgClr, a scheme's dk1 ...): one color choice.
 */
public final class ColorHandler extends TagHandler {

    /** The color; an empty context (no color) when the element holds none. */
    public ColorContext color = new ColorContext();
    private boolean colorAdded = false;

    public ColorHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTColor();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        if (!colorAdded) {
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            // getHandler asks the choice for the child's handler. When it returns null the name is
            // not a color, and the choice is dropped without being started.
            TagHandler h = handler.getHandler(markerValue);
            if (h != null) {
                handler.setParent(this);
                handler.start("_EG_ColorChoice", null);
                // Set only after a child is accepted, so a non-color child that comes before the
                // color does not block it.
                colorAdded = true;
                return h;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        // Only the synthetic choice is expected here; its color context replaces the empty
        // default.
        if ("_EG_ColorChoice".equals(markerValue)) {
            ((DrawingMLCTColor) object)._EG_ColorChoice = (DrawingMLEGColorChoice) child.getObject();
            color = ((ColorChoiceHandler) child).color;
        }
    }
}
