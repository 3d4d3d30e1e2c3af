/*
 * Builds the model of a solidFill element and the ColorContext of its color. start makes an empty
 * properties object, and getNewHandler lets only the first color element through, by way of a
 * ColorChoiceHandler group started under "_EG_ColorChoice". When that group ends, notifyElementEnd
 * copies its model object and its color into this handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * solidFill (CT_SolidColorFillProperties): one color choice, kept in the model and as the
 * {@link ColorContext} of the fill color.
 */
public final class SolidFillHandler extends TagHandler {

    /** The fill color; an empty context (no color) when the element holds none. */
    public ColorContext colorContext = new ColorContext();
    /**
     * Set once the first color element is accepted, so any later one gets no handler and is
     * skipped.
     */
    private boolean colorAdded = false;

    public SolidFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTSolidColorFillProperties();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        if (!colorAdded) {
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            // The group handler picks the handler for the color element itself; on null nothing is
            // started, colorAdded stays false and the element is skipped.
            TagHandler h = handler.getHandler(markerValue);
            if (h != null) {
                handler.setParent(this);
                handler.start("_EG_ColorChoice", null);
                colorAdded = true;
                return h;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if ("_EG_ColorChoice".equals(markerValue)) {
            ((DrawingMLCTSolidColorFillProperties) object)._EG_ColorChoice = (DrawingMLEGColorChoice) child.getObject();
            colorContext = ((ColorChoiceHandler) child).color;
        }
    }
}
