/*
 * Exports an alpha replace effect element whose only attribute, a, is read from the nested value
 * inside the model's a field.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;

import java.io.Writer;

/**
 * CT_AlphaReplaceEffect
 */
public final class AlphaReplaceExporter extends AbstractElementExporter {

    /**
     Constructor.
     @param tagName
     @param alphaReplaceEffect
     @param namespace
     */
    public AlphaReplaceExporter(String tagName, DrawingMLCTAlphaReplaceEffect alphaReplaceEffect, String namespace) {
        super(tagName, alphaReplaceEffect, namespace);
    }

    /**
     @see AbstractElementExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // When a is null, the attribute is left out and the element has no attributes. When a is
        // set, a.value must also be non-null, because it is read without a check.
        if (((DrawingMLCTAlphaReplaceEffect)getObject()).a != null) {
            exportAttribute(writer, "a", ((DrawingMLCTAlphaReplaceEffect)getObject()).a.value.value);
        }
    }
}
