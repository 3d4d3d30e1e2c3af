/*
 * Writes a preset line dash element whose single val attribute is passed through as stored and
 * left out when null. It writes no children and passes true as the base constructor's last
 * argument.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

import java.io.Writer;

public final class PresetLineDashExporter extends AbstractElementExporter
{
    public PresetLineDashExporter(String nodeName, DrawingMLCTPresetLineDashProperties obj, String namespace)
    {
        super(nodeName, obj, namespace, true);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPresetLineDashProperties)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTPresetLineDashProperties)getObject()).getVal());
        }
    }
}
