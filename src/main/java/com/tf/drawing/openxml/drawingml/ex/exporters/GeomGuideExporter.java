/*
 * Writes a geometry guide element whose name and fmla attributes are each optional.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;

import java.io.Writer;

public final class GeomGuideExporter extends AbstractElementExporter {

	public GeomGuideExporter(String elementName, DrawingMLCTGeomGuide geomGuide, String ns) {
		super(elementName, geomGuide, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// Each attribute is checked on its own, so a guide with only a formula still writes fmla
		// and leaves out name.
		if(((DrawingMLCTGeomGuide)getObject()).getName() != null) {
			exportAttribute(writer, "name", ((DrawingMLCTGeomGuide)getObject()).getName());
		}
		if(((DrawingMLCTGeomGuide)getObject()).getFmla() != null) {
			exportAttribute(writer, "fmla", ((DrawingMLCTGeomGuide)getObject()).getFmla());
		}
	}
	
}
