/*
 * Reads the single shade child of a gradient. getNewHandler creates a linear or path shade handler
 * for the first lin or path element. notifyElementEnd then stores the child's model and copies
 * that handler's fill format into shadeFormat.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;

import org.xml.sax.Attributes;

/**
 * EG_ShadeProperties: a linear (lin) or path shade of a gradient. For picture imports its angle,
 * scaling or path go to shadeFormat.
 */
public final class ShadePropertiesHandler extends TagHandlerBase {

    /**
     * Stays null until a lin or path child has ended.
     */
    public FillFormatContext shadeFormat = null;
    private boolean shadeAdded = false;

    public ShadePropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGShadeProperties();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        TagHandler h = null;
        // Once a shade handler exists, any further lin or path returns null, so the first shade
        // wins.
        if (!shadeAdded) {
            if (markerValue.equals("lin")) {
                h = new LinearShadeHandler(getContext());
            } else if (markerValue.equals("path")) {
                h = new PathShadeHandler(getContext());
            }
            if (h != null) {
                shadeAdded = true;
                h.setParent(this);
            }
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        ((DrawingMLEGShadeProperties) object).object = child.getObject();
        if (child instanceof LinearShadeHandler) {
            shadeFormat = ((LinearShadeHandler) child).fillFormat;
        } else if (child instanceof PathShadeHandler) {
            shadeFormat = ((PathShadeHandler) child).fillContext;
        }
        super.notifyElementEnd(markerValue, child);
    }
}
