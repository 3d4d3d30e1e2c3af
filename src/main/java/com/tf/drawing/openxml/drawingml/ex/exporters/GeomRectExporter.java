/*
 * Writes a geometry rectangle as four attributes: l, t, r and b. Each side is written either as a
 * guide name or as a literal coordinate.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.io.Writer;

public final class GeomRectExporter extends AbstractElementExporter {

	public GeomRectExporter(String elementName, DrawingMLCTGeomRect geomRect, String ns, boolean required) {
		super(elementName, geomRect, ns, true);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// All four sides are dereferenced below without a null check, so each must be set before
		// export.
		DrawingMLSTAdjCoordinate l = ((DrawingMLCTGeomRect)getObject()).l;
		DrawingMLSTAdjCoordinate t = ((DrawingMLCTGeomRect)getObject()).t;
		DrawingMLSTAdjCoordinate r = ((DrawingMLCTGeomRect)getObject()).r;
		DrawingMLSTAdjCoordinate b = ((DrawingMLCTGeomRect)getObject()).b;
		// For each side, the guide name wins when present; otherwise the coordinate's value goes
		// through String.valueOf. For example, l with no guide name and a coordinate value of 0
		// writes l="0", while l with guide name g writes l="g". t, r and b repeat the same choice,
		// reusing guideName.
		String guideName = l.geomGuideName;
		if(guideName == null) {
			exportAttribute(writer, "l", String.valueOf(l.coordinate.value));
		} else {
			exportAttribute(writer, "l", guideName);
		}
		guideName = t.geomGuideName;
		if(guideName == null) {
			exportAttribute(writer, "t", String.valueOf(t.coordinate.value));
		} else {
			exportAttribute(writer, "t", guideName);
		}
		guideName = r.geomGuideName;
		if(guideName == null) {
			exportAttribute(writer, "r", String.valueOf(r.coordinate.value));
		} else {
			exportAttribute(writer, "r", guideName);
		}
		guideName = b.geomGuideName;
		if(guideName == null) {
			exportAttribute(writer, "b", String.valueOf(b.coordinate.value));
		} else {
			exportAttribute(writer, "b", guideName);
		}
	}
	
}
