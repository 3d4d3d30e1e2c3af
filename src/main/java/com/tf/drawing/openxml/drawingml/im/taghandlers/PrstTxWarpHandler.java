/*
 * Reads a preset text warp: start records the prst name, getNewHandler creates a geometry-guide
 * list handler for the first avLst child only, and notifyElementEnd stores that list as the warp's
 * adjust values.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetTextShape;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * prstTxWarp (CT_PresetTextShape): the preset text warp and its adjust values.
 */
public final class PrstTxWarpHandler extends TagHandler {

    /**
     * Set once the first avLst handler is created; any later avLst child returns null, so only the
     * first list is read.
     */
    private boolean avLstAdded = false;

    public PrstTxWarpHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTPresetTextShape warp = new DrawingMLCTPresetTextShape();
        warp.prst = attributes.getValue("prst");
        object = warp;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (name.equals("avLst") && !avLstAdded) {
            avLstAdded = true;
            TagHandler h = new GeomGuideListHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        // Dispatches on the handler type; getNewHandler creates no other child handler type.
        if (child instanceof GeomGuideListHandler) {
            ((DrawingMLCTPresetTextShape) object).avLst = (DrawingMLCTGeomGuideList) child.getObject();
        }
    }
}
