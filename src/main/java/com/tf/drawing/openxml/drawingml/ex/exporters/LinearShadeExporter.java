/*
 * Writes a linear shade element's attributes. ang is read through two nested value holders when it
 * is set, and scaled is passed as stored.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;

import java.io.Writer;

public final class LinearShadeExporter extends AbstractElementExporter {

    public LinearShadeExporter(String prefix, DrawingMLCTLinearShadeProperties linearShade, String currentNS) {
        super(prefix, linearShade, currentNS, true);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // A null angle leaves out only ang; scaled is still passed to exportAttribute.
        if (((DrawingMLCTLinearShadeProperties) getObject()).getAng() != null) {
            exportAttribute(writer, "ang", ((DrawingMLCTLinearShadeProperties) getObject()).getAng().value.value);
        }
        exportAttribute(writer, "scaled", ((DrawingMLCTLinearShadeProperties) getObject()).getScaled());
    }
}
