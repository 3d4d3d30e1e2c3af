/*
 * Writes the effect element of a DrawingMLEGEffectProperties: a wrapped DrawingMLCTEffectContainer
 * becomes "effectDag" through EffectContainerExporter, and a DrawingMLCTEffectList becomes
 * "effectLst" through EffectListExporter, both under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;

import java.io.Writer;

/**
 * 
 * @see DrawingMLEGEffectProperties
 */
public final class EffectPropertiesExporter extends ObjectExporter2 {
    public EffectPropertiesExporter(DrawingMLEGEffectProperties obj, String namespace) {
        super(obj, namespace);
    }
    
    /**
     * The group's getObject() is read again for each test and cast; a wrapped object of any other
     * class, or null, writes nothing.
     */
    protected final void exportElements(Writer writer) {
        if(((DrawingMLEGEffectProperties) getObject()).getObject() instanceof DrawingMLCTEffectContainer) {
            DrawingMLCTEffectContainer obj =
                (DrawingMLCTEffectContainer)((DrawingMLEGEffectProperties) getObject()).getObject();

            new EffectContainerExporter("effectDag", obj, getNamespace()).export(writer);
        } else if(((DrawingMLEGEffectProperties) getObject()).getObject() instanceof DrawingMLCTEffectList) {
            DrawingMLCTEffectList obj =
                (DrawingMLCTEffectList)((DrawingMLEGEffectProperties) getObject()).getObject();

            new EffectListExporter("effectLst", obj, getNamespace()).export(writer);
        }
    }
}
