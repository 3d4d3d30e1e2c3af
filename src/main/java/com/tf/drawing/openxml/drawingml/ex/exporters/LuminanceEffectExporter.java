/*
 * Writes a luminance effect element's bright and contrast attributes, each read through two nested
 * value holders.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;

import java.io.Writer;

public final class LuminanceEffectExporter extends AbstractElementExporter {

    public LuminanceEffectExporter(String prefix, DrawingMLCTLuminanceEffect luminanceEffect, String currentNS) {
        super(prefix, luminanceEffect, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // The two checks are independent, so either attribute can be written without the other. An
        // effect with both values unset gets no attributes from this method.
        if (((DrawingMLCTLuminanceEffect) getObject()).bright != null) {
            exportAttribute(writer, "bright", ((DrawingMLCTLuminanceEffect) getObject()).bright.value.value);
        }
        if (((DrawingMLCTLuminanceEffect) getObject()).contrast != null) {
            exportAttribute(writer, "contrast", ((DrawingMLCTLuminanceEffect) getObject()).contrast.value.value);
        }
    }
}
