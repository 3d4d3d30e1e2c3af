/*
 * Writes a txBody element containing bodyPr, then lstStyle, then one p element for each paragraph
 * in iteration order. Every child uses the "a" prefix regardless of this exporter's own namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;

import java.io.Writer;
import java.util.Iterator;

public final class TextBodyExporter extends AbstractElementExporter {
    // constructor
    public TextBodyExporter(final DrawingMLCTTextBody object, final String namespace) {
        super("txBody", object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // bodyPr and lstStyle are exported with no null checks and always come before the
        // paragraphs.
        new TextBodyPropertiesExporter("bodyPr", ((DrawingMLCTTextBody) getObject()).bodyPr, "a").export(writer);
        new TextListStyleExporter("lstStyle", ((DrawingMLCTTextBody) getObject()).lstStyle, "a").export(writer);

        // getPs returns an iterator, so the paragraphs are visited once for each export call.
        final Iterator<DrawingMLCTTextParagraph> iterator = ((DrawingMLCTTextBody) getObject()).getPs();
        while (iterator.hasNext()) {
            new TextParagraphExporter("p", iterator.next(), "a").export(writer);
        }
    }
}
