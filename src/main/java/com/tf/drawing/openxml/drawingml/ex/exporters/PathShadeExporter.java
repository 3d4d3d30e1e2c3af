/*
 * Writes a path shade element: a path attribute mapped from the model's numeric path code, then a
 * fillToRect child written by RelativeRectExporter, whose special handling of that tag name
 * applies here.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;

import java.io.Writer;

public final class PathShadeExporter extends AbstractElementExporter
{
    public PathShadeExporter(String nodeName, DrawingMLCTPathShadeProperties obj, String namespace)
    {
        super(nodeName, obj, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        String value;
        // Codes 0, 1 and 2 map to shape, circle and rect. For example, a code of 1 writes path as
        // circle. Any other code sets the value to null before the single write below.
        switch (((DrawingMLCTPathShadeProperties)getObject()).getPath())
        {
            case 0: 
                value = "shape";
                break;
            case 1: 
                value = "circle";
                break;
            case 2: 
                value = "rect";
                break;
            default:
            {
                value = null;
                break;
            }
        }
        
        exportAttribute(writer, "path", value);
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        new RelativeRectExporter("fillToRect", ((DrawingMLCTPathShadeProperties)getObject()).getFillToRect(), getNamespace()).export(writer);
    }
}
