/*
 * Writes an element for a DrawingMLCTAlphaModulateFixedEffect whose only attribute is amt, taken
 * from amt.value.value.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;

import java.io.Writer;

/**
 * @see DrawingMLCTAlphaModulateFixedEffect
 */
public final class AlphaModulateFixedExporter extends AbstractElementExporter {
    public AlphaModulateFixedExporter(String tagName, DrawingMLCTAlphaModulateFixedEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }
            
    /**
     * The amt attribute is left out when amt is null; amt.value is dereferenced without a check,
     * so a present amt must have its value set.
     */
    public final void exportAttributes(Writer writer) {
        if(((DrawingMLCTAlphaModulateFixedEffect) getObject()).amt != null) 
            exportAttribute(writer, "amt", ((DrawingMLCTAlphaModulateFixedEffect) getObject()).amt.value.value);
    }
}
