/*
 * Reads dash properties. Start creates the model, and a PresetLineDashHandler reads the first
 * prstDash child. When that child ends, its model is stored in the dash properties and its line
 * format's dash is applied to dashFormat. Every ended child is then passed to the superclass.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;

import org.xml.sax.Attributes;

/**
 * EG_LineDashProperties: a preset dash (prstDash). The dash style goes to dashFormat.
 */
public final class LineDashHandler extends TagHandlerBase {

    /**
     * Holds only dash information, which the caller reads after the element ends.
     */
    public LineFormatContext dashFormat = new LineFormatContext();
    private boolean dashAdded = false;

    public LineDashHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGLineDashProperties();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        // Only the first prstDash is handled; later ones and any other child get null.
        if (!dashAdded && markerValue.equals("prstDash")) {
            dashAdded = true;
            TagHandler h = new PresetLineDashHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof PresetLineDashHandler) {
            ((DrawingMLEGLineDashProperties) object).object = child.getObject();
            dashFormat.applyDash(((PresetLineDashHandler) child).lineFormatContext);
        }
        // Runs for every ended child, after any dash has been recorded.
        super.notifyElementEnd(markerValue, child);
    }
}
