/*
 * Writes the type, w and len attributes of a line end element under the element name the caller
 * passes. That lets this one class write both the head and the tail end.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;

import java.io.Writer;

public final class LineEndExporter extends AbstractElementExporter {

    public LineEndExporter(String prefix, DrawingMLCTLineEndProperties lineEnd, String currentNS) {
        super(prefix, lineEnd, currentNS, true);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // All three getters are passed without null checks.
        exportAttribute(writer, "type", ((DrawingMLCTLineEndProperties) getObject()).getType());
        exportAttribute(writer, "w", ((DrawingMLCTLineEndProperties) getObject()).getW());
        exportAttribute(writer, "len", ((DrawingMLCTLineEndProperties) getObject()).getLen());
    }
}
