/*
 * Writes a shape geometry from a DrawingMLEGGeometry, choosing by the class of the wrapped object.
 * A custom 2D geometry goes to CustomGeometry2DExporter along with this exporter's namespace. A
 * preset 2D geometry goes to PresetGeometry2DExporter, which is given only the geometry. Any other
 * value, null included, writes nothing.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;

import java.io.Writer;

/**
 * Neither this class nor exportElements is final, unlike the other exporters here, so a subclass
 * can override the dispatch.
 */
public class GeometryExporter extends ObjectExporter2
{
    public GeometryExporter(DrawingMLEGGeometry geometry, String namespace)
    {
        super(geometry, namespace);
    }
    
    @Override
    protected void exportElements(Writer writer)
    {
    	Object obj = ((DrawingMLEGGeometry)getObject()).getObject();
        if(obj instanceof DrawingMLCTCustomGeometry2D)
        {
            DrawingMLCTCustomGeometry2D geometry = (DrawingMLCTCustomGeometry2D)obj;                
            CustomGeometry2DExporter ex = new CustomGeometry2DExporter(geometry, getNamespace());
            ex.export(writer);                                            
        }
        else if(obj instanceof DrawingMLCTPresetGeometry2D)
        {
            DrawingMLCTPresetGeometry2D geometry = (DrawingMLCTPresetGeometry2D)obj;                    
            getNamespace();
            // Unlike the custom branch, this constructor receives only the model object: no tag
            // name and no namespace are passed.
            PresetGeometry2DExporter ex = new PresetGeometry2DExporter(geometry);
            ex.export(writer);
        }
    }
}
