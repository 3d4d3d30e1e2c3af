/*
 * Writes an inner shadow element. Blur radius, distance and direction become attributes when
 * present, and the shadow's color is written as a child through ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;

import java.io.Writer;

public final class InnerShadowEffectExporter extends AbstractElementExporter {

    public InnerShadowEffectExporter(String prefix, DrawingMLCTInnerShadowEffect shadowEffect, String currentNS) {
        super(prefix, shadowEffect, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // Each attribute is guarded separately, so any subset of the three may be written. dir is
        // unwrapped one level deeper than blurRad and dist.
        if (((DrawingMLCTInnerShadowEffect) getObject()).getBlurRad() != null) {
            exportAttribute(writer, "blurRad", ((DrawingMLCTInnerShadowEffect) getObject()).getBlurRad().value);
        }
        if (((DrawingMLCTInnerShadowEffect) getObject()).getDist() != null) {
            exportAttribute(writer, "dist", ((DrawingMLCTInnerShadowEffect) getObject()).getDist().value);
        }
        if (((DrawingMLCTInnerShadowEffect) getObject()).getDir() != null) {
            exportAttribute(writer, "dir", ((DrawingMLCTInnerShadowEffect) getObject()).getDir().value.value);
        }
    }

    @Override
    protected final void exportElements(Writer writer) {

        // The color choice is passed as getEGColorChoice returns it, with no null check here.
        new ColorChoiceExporter(((DrawingMLCTInnerShadowEffect) getObject()).getEGColorChoice(), this.getNamespace()).export(writer);
    }
}
