/*
 * Writes a preset text shape element with a prst attribute and an avLst guide list child, both
 * read from public fields of the model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetTextShape;

import java.io.Writer;

public final class PresetTextShapeExporter extends AbstractElementExporter
{
    public PresetTextShapeExporter(String nodeName, DrawingMLCTPresetTextShape presetTextShape, String namespace)
    {
        super(nodeName, presetTextShape, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        // prst is written before the base class's own attributes, so any attributes the base adds
        // follow it in the output.
        exportAttribute(writer, "prst", ((DrawingMLCTPresetTextShape)getObject()).prst);
        super.exportAttributes(writer);
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        new GeomGuideListExporter("avLst", ((DrawingMLCTPresetTextShape)getObject()).avLst, getNamespace()).export(writer);
    }
}
