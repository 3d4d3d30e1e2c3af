/*
 * Writes one fill choice from a DrawingMLEGFillProperties, chosen by the runtime class of its
 * wrapped object and tested in the order noFill, solidFill, gradFill, blipFill, pattFill, grpFill.
 * The two variants whose models are not read, no fill and group fill, go to EmptyElementExporter
 * with just the tag name. The other four pass their model to a dedicated exporter. Every delegate
 * shares this exporter's namespace and the caller's Writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

import java.io.Writer;

public final class FillPropertiesExporter extends ObjectExporter2
{
    public FillPropertiesExporter(DrawingMLEGFillProperties fillProps, String ns)
    {
        super(fillProps, ns);
    }
    
	@Override
	protected final void exportElements(Writer writer)
	{
		// The wrapper yields a single object; if it is null or of another class, no branch runs
		// and nothing is emitted.
		Object object = ((DrawingMLEGFillProperties)getObject()).getObject();
        if (object instanceof DrawingMLCTNoFillProperties) 
		{
            // The no-fill model is only tested and never cast, so the only data that reaches the
            // output is the "noFill" name and the namespace.
            new EmptyElementExporter("noFill", getNamespace()).export(writer);					        	
		}
		else if (object instanceof DrawingMLCTSolidColorFillProperties)
		{
			DrawingMLCTSolidColorFillProperties obj = (DrawingMLCTSolidColorFillProperties)object;            
			new SolidColorFillPropertiesExporter("solidFill", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTGradientFillProperties)
		{
            DrawingMLCTGradientFillProperties obj = (DrawingMLCTGradientFillProperties)object;                    
            new GradientFillPropertiesExporter("gradFill", obj, getNamespace()).export(writer);
		}
        else if (object instanceof DrawingMLCTBlipFillProperties)
        {
            // Blip fill is accepted here, while LineFillExporter's chain has no blip or group
            // branch.
            DrawingMLCTBlipFillProperties obj = (DrawingMLCTBlipFillProperties)object;                    
            new BlipFillPropertiesExporter("blipFill", obj, getNamespace()).export(writer);
        }
        else if (object instanceof DrawingMLCTPatternFillProperties)
        {
            DrawingMLCTPatternFillProperties obj = (DrawingMLCTPatternFillProperties)object;                    
            new PatternFillExporter("pattFill", obj, getNamespace()).export(writer);
        }
        else if (object instanceof DrawingMLCTGroupFillProperties)
        {
            // Group fill is tested last and, like no fill, is not cast or read, so only "grpFill"
            // and the namespace are passed on.
            new EmptyElementExporter("grpFill", getNamespace()).export(writer);
        }
    }
}
