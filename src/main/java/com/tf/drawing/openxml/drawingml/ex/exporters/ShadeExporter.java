/*
 * Writes the shading mode from a DrawingMLEGShadeProperties. A linear shade model becomes "lin"
 * through LinearShadeExporter, and a path shade model becomes "path" through PathShadeExporter,
 * both with this exporter's namespace and the caller's Writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.io.Writer;

public final class ShadeExporter extends ObjectExporter2
{
    public ShadeExporter(DrawingMLEGShadeProperties shadeproperties, String ns)
    {
        super(shadeproperties, ns);
    }
    
	@Override
	protected final void exportElements(Writer writer)
	{
        // If the wrapped object is null or belongs to neither shade class, no element is written.
        Object object = ((DrawingMLEGShadeProperties)getObject()).getObject();
        
		if (object instanceof DrawingMLCTLinearShadeProperties)
		{
			DrawingMLCTLinearShadeProperties obj = (DrawingMLCTLinearShadeProperties)object;
			new LinearShadeExporter("lin", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTPathShadeProperties)
		{
			DrawingMLCTPathShadeProperties obj = (DrawingMLCTPathShadeProperties)object;
			new PathShadeExporter("path", obj, getNamespace()).export(writer);
		}
	}
}
