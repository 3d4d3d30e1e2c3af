/*
 * Writes a percentage element under a caller-given name. Its single val attribute is unwrapped
 * once and written only when the model holds a value, and no child elements are written.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;

import java.io.Writer;

public final class PercentageExporter extends AbstractElementExporter
{
    public PercentageExporter(String nodeName, DrawingMLCTPercentage obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPercentage)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTPercentage)getObject()).getVal().value);
        }
    }
}
