/*
 * Writes a line-join choice from a DrawingMLEGLineJoinProperties, chosen by the wrapped object's
 * class. Round and bevel joins are not read and go to EmptyElementExporter as "round" and "bevel".
 * A miter join is passed with its model to LineJoinMiterExporter under "miter". Other classes, or
 * null, write nothing.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;

import java.io.Writer;

public final class LineJoinExporter extends ObjectExporter2
{
    public LineJoinExporter(DrawingMLEGLineJoinProperties lineJoin, String ns)
    {
        super(lineJoin, ns);
    }
    
	@Override
	protected final void exportElements(Writer writer)
	{
        Object object = ((DrawingMLEGLineJoinProperties)getObject()).getObject();
        
		if (object instanceof DrawingMLCTLineJoinRound) 
		{
			new EmptyElementExporter("round", getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTLineJoinBevel) 
		{
			new EmptyElementExporter("bevel", getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTLineJoinMiterProperties)
		{
			// Only the miter variant is cast, because it is the only one whose model is handed on.
			DrawingMLCTLineJoinMiterProperties obj = (DrawingMLCTLineJoinMiterProperties)object;
			new LineJoinMiterExporter("miter", obj, getNamespace()).export(writer);
		}
	}
}
