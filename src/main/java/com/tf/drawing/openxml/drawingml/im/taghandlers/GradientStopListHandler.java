/*
 * Gathers gradient stops. Start creates an empty stop-list model, and a GradientStopHandler reads
 * each gs child. As each stop ends it is added to the model. When the import context's type is
 * PICTURE, the stop is also converted to a GradientColorElement and appended to gradientColors, so
 * that list stays empty for other import types.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * gsLst (CT_GradientStopList): the gradient stops in document order; for picture imports also as
 * the gradient's color elements.
 */
public final class GradientStopListHandler extends TagHandler {

    /**
     * Filled only for PICTURE imports, with one element per gs in document order.
     */
    public List gradientColors = new ArrayList();

    public GradientStopListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTGradientStopList();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        // Children other than gs get no handler.
        if (markerValue.equals("gs")) {
            TagHandler h = new GradientStopHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof GradientStopHandler) {
            ((DrawingMLCTGradientStopList) object).addStop((DrawingMLCTGradientStop) child.getObject());
            if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
                GradientColorElement element = ((GradientStopHandler) child).toColorElement();
                gradientColors.add(element);
            }
        }
    }
}
