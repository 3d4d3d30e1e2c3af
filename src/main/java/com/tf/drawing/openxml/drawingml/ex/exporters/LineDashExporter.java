/*
 * Writes a line's dash style from a DrawingMLEGLineDashProperties. A preset dash model becomes
 * "prstDash" through PresetLineDashExporter, and a dash-stop list becomes "custDash" through
 * DashStopListExporter. Any other wrapped value, null included, produces no output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;

import java.io.Writer;

public final class LineDashExporter extends ObjectExporter2
{
    public LineDashExporter(DrawingMLEGLineDashProperties lineDash, String ns)
    {
        super(lineDash, ns);
    }
    
    
	@Override
	protected final void exportElements(Writer writer)
	{
        Object object = ((DrawingMLEGLineDashProperties)getObject()).getObject();
        
		// The else-if makes the two cases exclusive, so at most one dash element is written per
		// call.
		if (object instanceof DrawingMLCTPresetLineDashProperties) 
		{
			DrawingMLCTPresetLineDashProperties obj = (DrawingMLCTPresetLineDashProperties)object;		
			new PresetLineDashExporter("prstDash", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTDashStopList)
		{
			DrawingMLCTDashStopList obj = (DrawingMLCTDashStopList)object;
			new DashStopListExporter("custDash", obj, getNamespace()).export(writer);
		}       
	}
}
