/*
 * Writes a point element under a caller-given name with optional x and y attributes, each
 * unwrapped once from its wrapper and skipped when null. It writes no children and passes true as
 * the base constructor's last argument.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;

import java.io.Writer;

public final class Point2DExporter extends AbstractElementExporter
{
    public Point2DExporter(String nodeName, DrawingMLCTPoint2D obj, String namespace)
    {
        super(nodeName, obj, namespace, true);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPoint2D)getObject()).getX() != null)
        {
            exportAttribute(writer, "x", ((DrawingMLCTPoint2D)getObject()).getX().value);
        }
        
        if(((DrawingMLCTPoint2D)getObject()).getY() != null)
        {
            exportAttribute(writer, "y", ((DrawingMLCTPoint2D)getObject()).getY().value);
        }
    }
}
