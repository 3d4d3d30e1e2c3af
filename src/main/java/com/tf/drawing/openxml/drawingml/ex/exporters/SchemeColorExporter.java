/*
 * Writes a scheme color element. The val attribute comes first, then every color transform from
 * the model's iterator is written as a child element in iteration order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class SchemeColorExporter extends AbstractElementExporter {
    // constructor
    public SchemeColorExporter(final String tagName, final DrawingMLCTSchemeColor object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // val is written without a null check, unlike the optional scRGB components, so any null
        // handling is left to exportAttribute.
        exportAttribute(writer, "val", ((DrawingMLCTSchemeColor) getObject()).getVal());
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // The model returns an iterator rather than a list, so the transforms are walked once for
        // each export call.
        final Iterator<DrawingMLEGColorTransform> iterator = ((DrawingMLCTSchemeColor) getObject()).getColorTransforms();
        while (iterator.hasNext()) {
            new ColorTransformExporter(iterator.next(), getNamespace()).export(writer); 
        }
    }
}
