/*
 * Writes an angle element under a caller-given name with one optional val attribute. The getter's
 * result is unwrapped twice, because its value field holds a further wrapper, and the inner value
 * of that wrapper is what gets written.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;

import java.io.Writer;

public final class PositiveFixedAngleExporter extends AbstractElementExporter
{
    public PositiveFixedAngleExporter(String nodeName, DrawingMLCTPositiveFixedAngle obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPositiveFixedAngle)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTPositiveFixedAngle)getObject()).getVal().value.value);
        }
    }
}
