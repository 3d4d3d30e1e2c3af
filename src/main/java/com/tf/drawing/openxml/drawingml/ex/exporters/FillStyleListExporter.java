/*
 * Writes the fillStyleLst element, exporting each fill properties group in the model's
 * _EG_FillPropertiess list as a child through FillPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

import java.io.Writer;
import java.util.Iterator;

public final class FillStyleListExporter extends AbstractElementExporter {

	public FillStyleListExporter(DrawingMLCTFillStyleList fillStyleList, String ns) {
		super("fillStyleLst", fillStyleList, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Fills are written in list order, so the position of each fill style in the list is kept.
		// An empty list writes no children.
		Iterator itFillProperties = ((DrawingMLCTFillStyleList)getObject())._EG_FillPropertiess.iterator();
		while(itFillProperties.hasNext()) {
			new FillPropertiesExporter((DrawingMLEGFillProperties)itFillProperties.next(), getNamespace()).export(writer);
		}
	}
	
}
