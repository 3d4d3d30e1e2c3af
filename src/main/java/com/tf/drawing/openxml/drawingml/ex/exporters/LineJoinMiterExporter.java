/*
 * Writes a miter line join element whose only attribute, lim, is read through two nested value
 * holders.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;

import java.io.Writer;

public final class LineJoinMiterExporter extends AbstractElementExporter {

    public LineJoinMiterExporter(String prefix, DrawingMLCTLineJoinMiterProperties lineJoinMiter, String currentNS) {
        super(prefix, lineJoinMiter, currentNS, true);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // A null lim leaves out the lim attribute instead of dereferencing it.
        if (((DrawingMLCTLineJoinMiterProperties) getObject()).lim != null) {
            exportAttribute(writer, "lim", ((DrawingMLCTLineJoinMiterProperties) getObject()).lim.value.value);
        }
    }
}
