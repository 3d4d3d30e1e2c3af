/*
 * Writes the attributes of a hyperlink element by passing seven model fields to exportAttribute in
 * a fixed order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;

import java.io.Writer;

public final class HyperlinkExporter extends AbstractElementExporter {

    public HyperlinkExporter(String prefix, DrawingMLCTHyperlink hyperlink, String currentNS) {
        super(prefix, hyperlink, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // None of these fields is null-checked here, unlike the guarded attributes in several
        // sibling exporters. Whatever exportAttribute does with an unset value applies to each of
        // the seven.
        exportAttribute(writer, "invalidUrl", ((DrawingMLCTHyperlink) getObject()).invalidUrl);
        exportAttribute(writer, "action", ((DrawingMLCTHyperlink) getObject()).action);
        exportAttribute(writer, "tgtFrame", ((DrawingMLCTHyperlink) getObject()).tgtFrame);
        exportAttribute(writer, "tooltip", ((DrawingMLCTHyperlink) getObject()).tooltip);
        exportAttribute(writer, "history", ((DrawingMLCTHyperlink) getObject()).history);
        exportAttribute(writer, "highlightClick", ((DrawingMLCTHyperlink) getObject()).highlightClick);
        exportAttribute(writer, "endSnd", ((DrawingMLCTHyperlink) getObject()).endSnd);
    }
}
