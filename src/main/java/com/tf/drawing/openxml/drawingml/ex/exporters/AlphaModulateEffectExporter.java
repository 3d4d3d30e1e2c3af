/*
 * Writes an alpha modulate effect element with no attributes. Its only content is the effect
 * container, written as a "cont" child through EffectContainerExporter in the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;

import java.io.Writer;

public final class AlphaModulateEffectExporter extends AbstractElementExporter {
    // constructor
    public AlphaModulateEffectExporter(final String tagName, final DrawingMLCTAlphaModulateEffect object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        new EffectContainerExporter("cont", ((DrawingMLCTAlphaModulateEffect) getObject()).cont, getNamespace()).export(writer);
    }
}
