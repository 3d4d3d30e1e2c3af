/*
 * Writes an HSL color element. The hue, sat and lum values that are set become attributes, and
 * each entry of the color transform list becomes a child written by ColorTransformExporter.
 * Attributes and child elements come from two separate overrides of the base exporter's hooks.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class HslColorExporter extends AbstractElementExporter {

    public HslColorExporter(String prefix, DrawingMLCTHslColor hslColor, String currentNS) {
        super(prefix, hslColor, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // Hue is unwrapped two levels deep (hue.value.value), while sat and lum are unwrapped one
        // level (value). Each of the three is null-checked on its own, so any subset may appear.
        if (((DrawingMLCTHslColor) getObject()).hue != null) {
            exportAttribute(writer, "hue", ((DrawingMLCTHslColor) getObject()).hue.value.value);
        }
        if (((DrawingMLCTHslColor) getObject()).sat != null) {
            exportAttribute(writer, "sat", ((DrawingMLCTHslColor) getObject()).sat.value);
        }
        if (((DrawingMLCTHslColor) getObject()).lum != null) {
            exportAttribute(writer, "lum", ((DrawingMLCTHslColor) getObject()).lum.value);
        }
    }

    @Override
    protected final void exportElements(Writer writer) {

        // Transforms are written in list order, and an empty list leaves the element without
        // children.
        Iterator iterator = ((DrawingMLCTHslColor) getObject())._EG_ColorTransforms.iterator();

        while (iterator.hasNext()) {
            DrawingMLEGColorTransform colorTransform = (DrawingMLEGColorTransform) iterator.next();
            new ColorTransformExporter(colorTransform, this.getNamespace()).export(writer);
        }
    }
}
