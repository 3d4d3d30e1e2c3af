/*
 * Writes a DrawingMLCTTransformEffect as an element whose attributes are sx, sy, kx, ky, tx and
 * ty, written in that fixed order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;

import java.io.Writer;

/**
 * 
 * @see DrawingMLCTTransformEffect
 */
public final class TransformEffectExporter extends AbstractElementExporter {
    public TransformEffectExporter(String tagName, DrawingMLCTTransformEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }
    
    /**
     * Each attribute is skipped when its field is null. kx and ky are read one level deeper
     * (.value.value) than the others, so their inner value must be set when the field is present.
     */
    public final void exportAttributes(Writer writer) {
        if(((DrawingMLCTTransformEffect) getObject()).sx != null) 
            exportAttribute(writer, "sx", ((DrawingMLCTTransformEffect) getObject()).sx.value);
        if(((DrawingMLCTTransformEffect) getObject()).sy != null) 
            exportAttribute(writer, "sy", ((DrawingMLCTTransformEffect) getObject()).sy.value);
        if(((DrawingMLCTTransformEffect) getObject()).kx != null) 
            exportAttribute(writer, "kx", ((DrawingMLCTTransformEffect) getObject()).kx.value.value);
        if(((DrawingMLCTTransformEffect) getObject()).ky != null) 
            exportAttribute(writer, "ky", ((DrawingMLCTTransformEffect) getObject()).ky.value.value);
        if(((DrawingMLCTTransformEffect) getObject()).tx != null) 
            exportAttribute(writer, "tx", ((DrawingMLCTTransformEffect) getObject()).tx.value);
        if(((DrawingMLCTTransformEffect) getObject()).ty != null) 
            exportAttribute(writer, "ty", ((DrawingMLCTTransformEffect) getObject()).ty.value);
    }
}
