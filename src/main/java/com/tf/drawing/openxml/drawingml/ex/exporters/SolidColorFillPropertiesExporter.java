/*
 * Writes a solid fill element whose only content is its color choice. That choice is handed to
 * ColorChoiceExporter, which is built without a tag name, unlike most child exporters here.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;

import java.io.Writer;

public final class SolidColorFillPropertiesExporter extends AbstractElementExporter {
    // constructor
    public SolidColorFillPropertiesExporter(final String tagName, final DrawingMLCTSolidColorFillProperties object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        new ColorChoiceExporter(((DrawingMLCTSolidColorFillProperties) getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
