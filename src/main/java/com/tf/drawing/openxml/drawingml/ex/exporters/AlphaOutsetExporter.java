package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;

import java.io.Writer;

/**
 * CT_AlphaOutsetEffect
 */
public final class AlphaOutsetExporter extends AbstractElementExporter {

    /**
     Constructor.
     @param  tagName  The element tag name
     @param  alphaOutsetEffect  The object to be exported
     @param namespace  The namespace
     */
    public AlphaOutsetExporter(String tagName, DrawingMLCTAlphaOutsetEffect alphaOutsetEffect, String namespace) {
        super(tagName, alphaOutsetEffect, namespace);
    }

    /**
     @see AbstractElementExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // The rad attribute is left out when unset.
        if (((DrawingMLCTAlphaOutsetEffect)getObject()).rad != null) {
            exportAttribute(writer, "rad", ((DrawingMLCTAlphaOutsetEffect)getObject()).rad.value);
        }
    }
}
