/*
 * Writes a three-coordinate point element with optional x, y and z attributes. Each is read
 * straight from a public model field, unwrapped once and left out when null. Unlike
 * Point2DExporter, it uses the three-argument base constructor.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;

import java.io.Writer;

public final class Point3DExporter extends AbstractElementExporter
{
    public Point3DExporter(String nodeName, DrawingMLCTPoint3D obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }

    @Override
    protected final void exportAttributes(Writer writer)
    {
        // The attributes appear in x, y, z order, following the order of the calls.
        if(((DrawingMLCTPoint3D)getObject()).x != null)
        {
            exportAttribute(writer, "x", ((DrawingMLCTPoint3D)getObject()).x.value);
        }
        
        if(((DrawingMLCTPoint3D)getObject()).y != null)
        {
            exportAttribute(writer, "y", ((DrawingMLCTPoint3D)getObject()).y.value);
        }
        
        if(((DrawingMLCTPoint3D)getObject()).z != null)
        {
            exportAttribute(writer, "z", ((DrawingMLCTPoint3D)getObject()).z.value);
        }
    }
}
