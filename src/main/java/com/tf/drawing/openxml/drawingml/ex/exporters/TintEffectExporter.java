/*
 * Writes a tint effect element with optional hue and amt attributes and no exportElements
 * override.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;

import java.io.Writer;

/**
 * an exporter of CT_TintEffect
 *
 */
public final class TintEffectExporter extends AbstractElementExporter {
    
    public TintEffectExporter(String elementName,
            DrawingMLCTTintEffect target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // Both fields are wrapped twice and written as value.value after the null check, so a set
        // hue with an unset amt gives only a hue attribute.
        if(((DrawingMLCTTintEffect)getObject()).hue != null){
            exportAttribute(out, "hue", ((DrawingMLCTTintEffect)getObject()).hue.value.value);
        }
        if(((DrawingMLCTTintEffect)getObject()).amt != null){
            exportAttribute(out, "amt", ((DrawingMLCTTintEffect)getObject()).amt.value.value);
        }
    }
}
