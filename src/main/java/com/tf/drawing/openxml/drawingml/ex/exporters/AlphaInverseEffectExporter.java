/*
 * Writes an alpha-inverse effect element under a caller-given name and namespace, whose only
 * content is the color choice held in the model's public field, written through
 * ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;

import java.io.Writer;

public final class AlphaInverseEffectExporter extends AbstractElementExporter
{
    public AlphaInverseEffectExporter(String nodeName, DrawingMLCTAlphaInverseEffect effect, String namespace)
    {
        super(nodeName, effect, namespace);
    }
    
    @Override
    protected final void exportElements(Writer writer)
    {
        new ColorChoiceExporter(((DrawingMLCTAlphaInverseEffect)getObject())._EG_ColorChoice, getNamespace()).export(writer);
    }
}
