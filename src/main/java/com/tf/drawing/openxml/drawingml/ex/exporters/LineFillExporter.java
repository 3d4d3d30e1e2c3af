/*
 * Writes the fill of a line from a DrawingMLEGLineFillProperties, choosing by the wrapped object's
 * class among no fill, solid, gradient and pattern fill, tested in that order. No fill goes to
 * EmptyElementExporter with just the "noFill" name. The other three pass their model to the same
 * solid, gradient and pattern exporters that FillPropertiesExporter uses, with the same tag names
 * and this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;

import java.io.Writer;

public final class LineFillExporter extends ObjectExporter2
{
    public LineFillExporter(DrawingMLEGLineFillProperties lineFillProperties, String ns)
    {
        super(lineFillProperties, ns);
    }
    
	@Override
	protected final void exportElements(Writer writer)
	{
        // Blip and group fill models are not tested here, so a wrapper that holds one of them, or
        // null, writes nothing.
        Object object = ((DrawingMLEGLineFillProperties)getObject()).getObject();
        
		if(object instanceof DrawingMLCTNoFillProperties)
		{
            new EmptyElementExporter("noFill", getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTSolidColorFillProperties)
		{
			DrawingMLCTSolidColorFillProperties obj = (DrawingMLCTSolidColorFillProperties) object;		
			new SolidColorFillPropertiesExporter("solidFill", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTGradientFillProperties)
		{
			DrawingMLCTGradientFillProperties obj = (DrawingMLCTGradientFillProperties) object;		
			new GradientFillPropertiesExporter("gradFill", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTPatternFillProperties)
		{
			DrawingMLCTPatternFillProperties obj = (DrawingMLCTPatternFillProperties) object;		
			new PatternFillExporter("pattFill", obj, getNamespace()).export(writer);
		}
	}
}
