/*
 * Writes a custGeom element by delegating, in a fixed order, to exporters for the avLst and gdLst
 * guide lists, the connection sites, an optional rect and the path list.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;

import java.io.Writer;

public final class CustomGeometry2DExporter extends AbstractElementExporter {

	public CustomGeometry2DExporter(DrawingMLCTCustomGeometry2D shapeExportProperties, String nameSpace) {
		super("custGeom", shapeExportProperties, nameSpace);
	}

	@Override
	protected final void exportElements(Writer ps) {
		// Children are written in call order: avLst, gdLst, cxnLst, rect, pathLst. Reordering
		// these calls changes the element order in the output.
		new GeomGuideListExporter("avLst", ((DrawingMLCTCustomGeometry2D)this.getObject()).getAvLst(),this.getNamespace()).export(ps);
		new GeomGuideListExporter("gdLst", ((DrawingMLCTCustomGeometry2D)this.getObject()).getGdLst(), this.getNamespace()).export(ps);
        new ConnectionSiteListExporter(((DrawingMLCTCustomGeometry2D)this.getObject()).getCxnLst(), this.getNamespace()).export(ps);
        // rect is the only child skipped when null; the others are handed to their exporters as
        // they are.
        if(((DrawingMLCTCustomGeometry2D)this.getObject()).getRect() != null){
        	new GeomRectExporter("rect", ((DrawingMLCTCustomGeometry2D)this.getObject()).getRect(), this.getNamespace(),
				true).export(ps);
        }
        new Path2DListExporter(((DrawingMLCTCustomGeometry2D)this.getObject()).getPathLst(), this.getNamespace()).export(ps);	
	}

}
