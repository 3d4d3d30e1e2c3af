/*
 * Writes the single color element held by a DrawingMLEGColorChoice. The runtime class of the
 * wrapped object picks both the child exporter and its tag name, and this exporter's namespace is
 * passed down unchanged.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

import java.io.Writer;

/**
 * @see DrawingMLEGColorChoice
 */
public final class ColorChoiceExporter extends ObjectExporter2 {
    public ColorChoiceExporter(DrawingMLEGColorChoice obj, String namespace) {
        super(obj, namespace);
    }
    
    /**
     * Checks the six color classes in turn; an object of any other class, or null, writes nothing.
     * Example: a DrawingMLCTSRgbColor goes to SRgbColorExporter with tag "srgbClr" under the same
     * namespace.
     */
    protected final void exportElements(Writer writer) {
        Object obj = ((DrawingMLEGColorChoice) getObject()).getObject();
        
        if(obj instanceof DrawingMLCTHslColor)
            new HslColorExporter("hslClr", (DrawingMLCTHslColor) obj, getNamespace()).export(writer);
        else if(obj instanceof DrawingMLCTPresetColor)
            new PresetColorExporter("prstClr", (DrawingMLCTPresetColor) obj, getNamespace()).export(writer);
        else if(obj instanceof DrawingMLCTSchemeColor)
            new SchemeColorExporter("schemeClr", (DrawingMLCTSchemeColor) obj, getNamespace()).export(writer);
        else if(obj instanceof DrawingMLCTScRgbColor)
            new ScRgbColorExporter("scrgbClr", (DrawingMLCTScRgbColor) obj, getNamespace()).export(writer);
        else if(obj instanceof DrawingMLCTSRgbColor)
            new SRgbColorExporter("srgbClr", (DrawingMLCTSRgbColor) obj, getNamespace()).export(writer);
        else if(obj instanceof DrawingMLCTSystemColor)
            new SystemColorExporter("sysClr", (DrawingMLCTSystemColor) obj, getNamespace()).export(writer);
    }
}
