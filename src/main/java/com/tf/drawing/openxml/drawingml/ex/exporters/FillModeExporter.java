/*
 * Writes the fill mode held in a DrawingMLEGFillModeProperties, chosen by the class of the object
 * returned by its getObject(). A tile model becomes a "tile" element through
 * TileInfoPropertiesExporter, and a stretch model becomes a "stretch" element through
 * StretchInfoPropertiesExporter, both with this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

import java.io.Writer;

public final class FillModeExporter extends ObjectExporter2
{

	public FillModeExporter(DrawingMLEGFillModeProperties fillMode, String ns)
	{
	    super(fillMode, ns);
	}

	@Override
	protected final void exportElements(Writer writer)
	{
		// A null, or any other class, matches neither test, so nothing is written.
		Object object = ((DrawingMLEGFillModeProperties)getObject()).getObject();        
		if (object instanceof DrawingMLCTTileInfoProperties) 
		{
			DrawingMLCTTileInfoProperties obj = (DrawingMLCTTileInfoProperties)object;            
			new TileInfoPropertiesExporter("tile", obj, getNamespace()).export(writer);
		}
		else if (object instanceof DrawingMLCTStretchInfoProperties)
		{
			DrawingMLCTStretchInfoProperties obj = (DrawingMLCTStretchInfoProperties)object;            	
			new StretchInfoPropertiesExporter("stretch", obj, getNamespace()).export(writer);
		}
	}
}
