/*
 * Writes an adjustable 2D point as an element whose x and y attributes are each produced by an
 * AdjCoordinateExporter wrapping the point's matching coordinate.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;

import java.io.Writer;

public final class AdjPointExporter extends AbstractElementExporter {

	public AdjPointExporter(String elementName, DrawingMLCTAdjPoint2D adjPoint, String ns) {
		// Uses the four-argument parent constructor with true, unlike most sibling exporters,
		// which use the three-argument form.
		super(elementName, adjPoint, ns, true);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		exportAttribute(writer, "x", new AdjCoordinateExporter(((DrawingMLCTAdjPoint2D)getObject()).getX()));
		exportAttribute(writer, "y", new AdjCoordinateExporter(((DrawingMLCTAdjPoint2D)getObject()).getY()));
	}
	
}
