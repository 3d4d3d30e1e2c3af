/*
 * Writes the attributes of an alpha bi-level effect element under the caller's prefix and
 * namespace. Its only attribute, thresh, is read through two nested value holders.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;

import java.io.Writer;

public final class AlphaBiLevelEffectExporter extends AbstractElementExporter {

    public AlphaBiLevelEffectExporter(String prefix, DrawingMLCTAlphaBiLevelEffect alphaBiLevelEffect, String currentNS) {
        super(prefix, alphaBiLevelEffect, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // When thresh is null, the thresh attribute is left out and the nested value is never
        // dereferenced.
        if (((DrawingMLCTAlphaBiLevelEffect) getObject()).thresh != null) {
            exportAttribute(writer, "thresh", ((DrawingMLCTAlphaBiLevelEffect) getObject()).thresh.value.value);
        }
    }
}
