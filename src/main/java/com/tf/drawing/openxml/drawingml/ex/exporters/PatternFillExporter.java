/*
 * Writes a pattern fill element. Its prst attribute is taken from the model with no null check,
 * and its foreground and background colors become fgClr and bgClr children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;

import java.io.Writer;

public final class PatternFillExporter extends AbstractElementExporter
{
    public PatternFillExporter(String nodeName, DrawingMLCTPatternFillProperties obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        exportAttribute(writer, "prst", ((DrawingMLCTPatternFillProperties)getObject()).getPrst());
    }
    
    @Override
    protected final void exportElements(Writer writer)
    {
        // fgClr is written before bgClr, and both use ColorExporter with this exporter's
        // namespace.
        new ColorExporter("fgClr", ((DrawingMLCTPatternFillProperties)getObject()).getFgClr(), getNamespace()).export(writer);
        new ColorExporter("bgClr", ((DrawingMLCTPatternFillProperties)getObject()).getBgClr(), getNamespace()).export(writer);
    }
}
