/*
 * Writes a list of geometry guides, with each guide from the model's iterator written as a gd
 * child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;

import java.io.Writer;
import java.util.Iterator;

public final class GeomGuideListExporter extends AbstractElementExporter {

	public GeomGuideListExporter(String elementName, DrawingMLCTGeomGuideList list, String ns) {
		super(elementName, list, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		Iterator itGuides = ((DrawingMLCTGeomGuideList)getObject()).iterateGuides();
		while(itGuides.hasNext()) {
			// Every child gets the fixed name gd, whatever name this list element was given; an
			// empty iterator writes no children.
			new GeomGuideExporter("gd", (DrawingMLCTGeomGuide)itGuides.next(), getNamespace()).export(writer);
		}
	}
	
}
