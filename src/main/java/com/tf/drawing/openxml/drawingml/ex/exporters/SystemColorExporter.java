/*
 * Writes a system color element. The val attribute and an optional lastClr attribute come first,
 * then each color transform from the model's list is written as a child element, in list order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class SystemColorExporter extends AbstractElementExporter {
    // constructor
    public SystemColorExporter(final String tagName, final DrawingMLCTSystemColor object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // val is written unconditionally. lastClr is skipped when null; when present, only its
        // wrapped value is written.
        exportAttribute(writer, "val", ((DrawingMLCTSystemColor) getObject()).val);
        if (((DrawingMLCTSystemColor) getObject()).lastClr != null) {
            exportAttribute(writer, "lastClr", ((DrawingMLCTSystemColor) getObject()).lastClr.value);
        }
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // No empty-list flag is passed to the base constructor, unlike ScRgbColorExporter, so the
        // base default applies even when there are no transforms.
        final Iterator<DrawingMLEGColorTransform> iterator = ((DrawingMLCTSystemColor) getObject())._EG_ColorTransforms.iterator();
        while (iterator.hasNext()) {
            new ColorTransformExporter(iterator.next(), getNamespace()).export(writer);
        }
    }
}
