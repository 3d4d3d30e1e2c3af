/*
 * Writes the fmtScheme element. An optional name attribute comes first, then four style lists in
 * fixed order: fill, line, effect, background fill. Each list is delegated to its own list
 * exporter under the same namespace, with no null check.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;

import java.io.Writer;

// CT_StyleMatrix
public final class StyleMatrixExporter extends AbstractElementExporter {
    // constructor
    public StyleMatrixExporter(final DrawingMLCTStyleMatrix object, final String namespace) {
        // The tag name is fixed, so the constructor takes only the model and the namespace.
        super("fmtScheme", object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // The name attribute is omitted when null; otherwise the string is written directly.
        if (((DrawingMLCTStyleMatrix) getObject()).name != null) {
            exportAttribute(writer, "name", ((DrawingMLCTStyleMatrix) getObject()).name);
        }
    }

    @Override
    protected final void exportElements(final Writer writer) {
        new FillStyleListExporter(((DrawingMLCTStyleMatrix) getObject()).fillStyleLst, getNamespace()).export(writer);
        new LineStyleListExporter(((DrawingMLCTStyleMatrix) getObject()).lnStyleLst, getNamespace()).export(writer);
        new EffectStyleListExporter(((DrawingMLCTStyleMatrix) getObject()).effectStyleLst, getNamespace()).export(writer);
        new BackgroundFillStyleListExporter(((DrawingMLCTStyleMatrix) getObject()).bgFillStyleLst, getNamespace()).export(writer);
    }
}
