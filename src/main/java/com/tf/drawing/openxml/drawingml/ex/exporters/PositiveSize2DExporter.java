/*
 * Writes a size element with optional cx and cy attributes. Each is unwrapped once from its
 * wrapper and left out when its getter returns null. No children are written, and true is passed
 * as the base constructor's last argument.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;

import java.io.Writer;

public final class PositiveSize2DExporter extends AbstractElementExporter
{
    public PositiveSize2DExporter(String nodeName, DrawingMLCTPositiveSize2D obj, String namespace)
    {
        super(nodeName, obj, namespace, true);
    }
        
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPositiveSize2D)getObject()).getCx() != null)
        {
            exportAttribute(writer, "cx", ((DrawingMLCTPositiveSize2D)getObject()).getCx().value);
        }
        
        if(((DrawingMLCTPositiveSize2D)getObject()).getCy() != null)
        {
            exportAttribute(writer, "cy", ((DrawingMLCTPositiveSize2D)getObject()).getCy().value);
        }
    }
}
