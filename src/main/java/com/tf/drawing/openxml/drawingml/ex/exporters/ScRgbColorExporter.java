/*
 * Writes an scRGB color element. The r, g and b components become attributes, and each color
 * transform in the model's list becomes a child element, in list order. The constructor passes the
 * base exporter a flag computed from that same list, and the flag is true only when the list has
 * no transforms.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class ScRgbColorExporter extends AbstractElementExporter {
    // constructor
    public ScRgbColorExporter(final String tagName, final DrawingMLCTScRgbColor object, final String namespace) {
        // The flag is true exactly when the transform list is empty, which is the case where
        // exportElements writes nothing. It is evaluated once, here at construction.
        super(tagName, object, namespace, object._EG_ColorTransforms.iterator().hasNext() == false);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // Each component is optional: a null component is left out, and a present one writes only
        // its wrapped value.
        if (((DrawingMLCTScRgbColor) getObject()).r != null) {
            exportAttribute(writer, "r", ((DrawingMLCTScRgbColor) getObject()).r.value);
        }
        if (((DrawingMLCTScRgbColor) getObject()).g != null) {
            exportAttribute(writer, "g", ((DrawingMLCTScRgbColor) getObject()).g.value);
        }
        if (((DrawingMLCTScRgbColor) getObject()).b != null) {
            exportAttribute(writer, "b", ((DrawingMLCTScRgbColor) getObject()).b.value);
        }
    }

    @Override
    protected final void exportElements(final Writer writer) {
        final Iterator<DrawingMLEGColorTransform> iterator = ((DrawingMLCTScRgbColor) getObject())._EG_ColorTransforms.iterator();
        while (iterator.hasNext()) {
            new ColorTransformExporter(iterator.next(), getNamespace()).export(writer);
        }
    }
}
