/*
 * Writes a preset shadow element with the attributes prst, dist and dir, plus one color choice
 * child that is handed to ColorChoiceExporter in this exporter's namespace. The attributes are
 * read through getters on the shadow model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;

import java.io.Writer;

public final class PresetShadowEffectExporter extends AbstractElementExporter
{
    public PresetShadowEffectExporter(String nodeName, DrawingMLCTPresetShadowEffect effect, String namespace)
    {
        super(nodeName, effect, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        // prst is written with no null check, while dist and dir are skipped when null. dist is
        // unwrapped once, and dir is unwrapped twice through nested value fields.
        exportAttribute(writer, "prst", ((DrawingMLCTPresetShadowEffect)getObject()).getPrst());
        
        if(((DrawingMLCTPresetShadowEffect)getObject()).getDist() != null)
        {
            exportAttribute(writer, "dist", ((DrawingMLCTPresetShadowEffect)getObject()).getDist().value);
        }
        
        if(((DrawingMLCTPresetShadowEffect)getObject()).getDir() != null)
        {
            exportAttribute(writer, "dir", ((DrawingMLCTPresetShadowEffect)getObject()).getDir().value.value);
        }
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        new ColorChoiceExporter(((DrawingMLCTPresetShadowEffect)getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
