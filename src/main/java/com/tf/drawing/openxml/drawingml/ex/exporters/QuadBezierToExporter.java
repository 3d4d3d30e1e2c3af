/*
 * Writes a quadBezTo element whose children are the model's adjustable points, each written as a
 * pt element in the iterator's order. The element has no attributes of its own, and an empty
 * iterator leaves it with no children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

import java.io.Writer;
import java.util.Iterator;

public final class QuadBezierToExporter extends AbstractElementExporter
{
    public QuadBezierToExporter(DrawingMLCTPath2DQuadBezierTo quadBezierTo, String namespace)
    {
        super("quadBezTo", quadBezierTo, namespace);
    }
    
    @Override
    protected final void exportElements(Writer writer)
    {
        Iterator<DrawingMLCTAdjPoint2D> iterator = ((DrawingMLCTPath2DQuadBezierTo)getObject()).getPoints();
        while(iterator.hasNext())
        {
            new AdjPointExporter("pt", iterator.next(), getNamespace()).export(writer);
        }
    }
}
