/*
 * Builds the model of an adjust handle list. start creates an empty list. getNewHandler gives an
 * XY handle handler for each ahXY child and a polar handle handler for each ahPolar child, each
 * parented to this handler. notifyElementEnd appends each child's finished object to the list.
 * Other child names get no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * ahLst (CT_AdjustHandleList): its XY (ahXY) and polar (ahPolar) adjust handles.
 */
public final class AdjustHandleListHandler extends TagHandler {

    public AdjustHandleListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTAdjustHandleList();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("ahXY")) {
            h = new AdjustHandleHandler(getContext());
        } else if (name.equals("ahPolar")) {
            h = new PolarAdjustHandleHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    /**
     * Handles are appended in the order their elements end, so the list keeps the document order.
     * Any child reported here is added without a type check.
     */
    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        ((DrawingMLCTAdjustHandleList) object).handles.add(child.getObject());
    }
}
