/*
 * Writes an outer shadow element. Up to seven optional measurements come first, then algn and
 * rotWithShape, all as attributes. The shadow color follows as a child written by
 * ColorChoiceExporter. Each optional measurement is checked on its own, so any subset of them can
 * appear in the output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;

import java.io.Writer;

public final class OuterShadowEffectExporter extends AbstractElementExporter {

    public OuterShadowEffectExporter(String prefix, DrawingMLCTOuterShadowEffect outerShadowEffect, String currentNS) {
        super(prefix, outerShadowEffect, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // blurRad, dist, sx and sy are unwrapped one level (value), while dir, kx and ky are
        // unwrapped two levels (value.value), following how their model types nest.
        if (((DrawingMLCTOuterShadowEffect) getObject()).getBlurRad() != null) {
            exportAttribute(writer, "blurRad", ((DrawingMLCTOuterShadowEffect) getObject()).getBlurRad().value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getDist() != null) {
            exportAttribute(writer, "dist", ((DrawingMLCTOuterShadowEffect) getObject()).getDist().value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getDir() != null) {
            exportAttribute(writer, "dir", ((DrawingMLCTOuterShadowEffect) getObject()).getDir().value.value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getSx() != null) {
            exportAttribute(writer, "sx", ((DrawingMLCTOuterShadowEffect) getObject()).getSx().value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getSy() != null) {
            exportAttribute(writer, "sy", ((DrawingMLCTOuterShadowEffect) getObject()).getSy().value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getKx() != null) {
            exportAttribute(writer, "kx", ((DrawingMLCTOuterShadowEffect) getObject()).getKx().value.value);
        }
        if (((DrawingMLCTOuterShadowEffect) getObject()).getKy() != null) {
            exportAttribute(writer, "ky", ((DrawingMLCTOuterShadowEffect) getObject()).getKy().value.value);
        }
        // algn and rotWithShape are passed without null checks, as their getters return them.
        exportAttribute(writer, "algn", ((DrawingMLCTOuterShadowEffect) getObject()).getAlgn());
        exportAttribute(writer, "rotWithShape", ((DrawingMLCTOuterShadowEffect) getObject()).getRotWithShape());
    }

    @Override
    protected final void exportElements(Writer writer) {

        // The color choice is passed as returned, with no null check here.
        new ColorChoiceExporter(((DrawingMLCTOuterShadowEffect) getObject()).getEGColorChoice(), this.getNamespace()).export(writer);
    }
}
