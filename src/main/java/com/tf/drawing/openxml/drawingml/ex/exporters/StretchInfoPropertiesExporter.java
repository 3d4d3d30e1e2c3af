/*
 * Writes a stretch element whose only possible child is fillRect, exported through
 * RelativeRectExporter in the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;

import java.io.Writer;

public final class StretchInfoPropertiesExporter extends AbstractElementExporter {
    // constructor
    public StretchInfoPropertiesExporter(final String tagName, final DrawingMLCTStretchInfoProperties object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // When fillRect is null no child is written, so the element is exported with no content.
        if (((DrawingMLCTStretchInfoProperties) getObject()).fillRect != null) {
            new RelativeRectExporter("fillRect", ((DrawingMLCTStretchInfoProperties) getObject()).fillRect, getNamespace()).export(writer);
        }
    }
}
