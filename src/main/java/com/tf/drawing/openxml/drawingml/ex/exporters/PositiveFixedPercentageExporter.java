/*
 * Writes a fixed percentage element whose optional val attribute is reached through two nested
 * value fields and left out when the getter returns null. It writes no children and passes true as
 * the base constructor's last argument.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;

import java.io.Writer;

public final class PositiveFixedPercentageExporter extends AbstractElementExporter
{
    public PositiveFixedPercentageExporter(String nodeName, DrawingMLCTPositiveFixedPercentage obj, String namespace)
    {
        super(nodeName, obj, namespace, true);
    }

    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPositiveFixedPercentage)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTPositiveFixedPercentage)getObject()).getVal().value.value);
        }
    }
}
