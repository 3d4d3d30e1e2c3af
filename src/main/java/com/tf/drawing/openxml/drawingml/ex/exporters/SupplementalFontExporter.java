/*
 * Writes a font element with a script attribute and, when set, a typeface attribute. It defines no
 * child elements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;

import java.io.Writer;

// CT_SupplementalFont
public final class SupplementalFontExporter extends AbstractElementExporter {
    // constructor
    public SupplementalFontExporter(final DrawingMLCTSupplementalFont object, final String namespace) {
        // Passes true as the fourth argument. ScRgbColorExporter passes true in the same position
        // when it has no children to write, and this exporter never has any.
        super("font", object, namespace, true);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // script has no null check, while typeface below is skipped when null.
        exportAttribute(writer, "script", ((DrawingMLCTSupplementalFont) getObject()).script);
        if (((DrawingMLCTSupplementalFont) getObject()).typeface != null) {
            exportAttribute(writer, "typeface", ((DrawingMLCTSupplementalFont) getObject()).typeface);
        }
    }
}
