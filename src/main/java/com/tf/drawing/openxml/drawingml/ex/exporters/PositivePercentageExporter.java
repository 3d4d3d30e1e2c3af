/*
 * Writes a percentage element under a caller-given name. Its only content is an optional val
 * attribute, reached through two nested value fields and skipped when null. It uses the
 * three-argument base constructor.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;

import java.io.Writer;

public final class PositivePercentageExporter extends AbstractElementExporter
{
    public PositivePercentageExporter(String nodeName, DrawingMLCTPositivePercentage obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPositivePercentage)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTPositivePercentage)getObject()).getVal().value.value);
        }
    }
}
