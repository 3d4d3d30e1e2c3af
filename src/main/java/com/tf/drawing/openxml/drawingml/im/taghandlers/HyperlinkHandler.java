/*
 * Reads a hyperlink element's attributes into a new hyperlink model at start. The relationship id,
 * invalidUrl, action, tgtFrame and tooltip are kept as raw strings, and history, highlightClick
 * and endSnd become booleans. No child elements are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * hlinkClick, hlinkHover (CT_Hyperlink).
 */
public final class HyperlinkHandler extends TagHandler {

    public HyperlinkHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTHyperlink link = new DrawingMLCTHyperlink();
        // SAX getValue looks up the qualified name here, so the id is found only when the element
        // uses the r prefix.
        link.id = attributes.getValue("r:id");
        link.invalidUrl = attributes.getValue("invalidUrl");
        link.action = attributes.getValue("action");
        link.tgtFrame = attributes.getValue("tgtFrame");
        link.tooltip = attributes.getValue("tooltip");
        String value = attributes.getValue("history");
        // Each boolean is set only when its attribute is present; otherwise it keeps its default.
        if (value != null) link.history = Boolean.valueOf(stringToBoolean(value));
        value = attributes.getValue("highlightClick");
        if (value != null) link.highlightClick = Boolean.valueOf(stringToBoolean(value));
        value = attributes.getValue("endSnd");
        if (value != null) link.endSnd = Boolean.valueOf(stringToBoolean(value));
        object = link;
    }
}
