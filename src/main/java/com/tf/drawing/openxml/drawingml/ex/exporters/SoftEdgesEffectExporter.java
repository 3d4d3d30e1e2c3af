/*
 * Writes a soft edges effect element with a single optional rad attribute and no child elements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;

import java.io.Writer;

public final class SoftEdgesEffectExporter extends AbstractElementExporter {
    // constructor
    public SoftEdgesEffectExporter(final String tagName, final DrawingMLCTSoftEdgesEffect object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // A null radius leaves the attribute out; otherwise only its wrapped value is written.
        if (((DrawingMLCTSoftEdgesEffect) getObject()).getRad() != null) {
            exportAttribute(writer, "rad", ((DrawingMLCTSoftEdgesEffect) getObject()).getRad().value);
        }
    }
}
