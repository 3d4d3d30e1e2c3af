/*
 * Writes one path element: up to four optional attributes from the path model, then one child per
 * path choice. The w and h attributes are unwrapped to their inner value, while fill and stroke
 * are passed to exportAttribute as stored.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;

import java.io.Writer;
import java.util.Iterator;

public final class PathExporter extends AbstractElementExporter
{
    public PathExporter(DrawingMLCTPath2D path, String namespace)
    {
        super("path", path, namespace);
    }
    
    @Override
    protected final void exportElements(Writer writer)
    {
        // Children are written in the iterator's order, so the order of choices in the model
        // becomes the order in the output, and an empty iterator leaves the path with no children.
        Iterator<DrawingMLCTPath2DChoice> iterator = ((DrawingMLCTPath2D)getObject()).iteratePath2DChoices();
        while(iterator.hasNext())
        {
            new Path2DChoiceExporter(iterator.next(), getNamespace()).export(writer);
        }
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        // Each of the four attributes is left out when its getter returns null.
        if(((DrawingMLCTPath2D)getObject()).getW() != null)
        {
            exportAttribute(writer, "w", ((DrawingMLCTPath2D)getObject()).getW().value);
        }
        
        if(((DrawingMLCTPath2D)getObject()).getH() != null)
        {
            exportAttribute(writer, "h", ((DrawingMLCTPath2D)getObject()).getH().value);
        }
        
        if(((DrawingMLCTPath2D)getObject()).getFill() != null)
        {
            exportAttribute(writer, "fill", ((DrawingMLCTPath2D)getObject()).getFill());
        }
        
        if(((DrawingMLCTPath2D)getObject()).getStroke() != null)
        {
            exportAttribute(writer, "stroke", ((DrawingMLCTPath2D)getObject()).getStroke());
        }
    }
}
