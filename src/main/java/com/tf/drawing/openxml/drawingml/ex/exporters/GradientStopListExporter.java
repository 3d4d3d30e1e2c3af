/*
 * Writes the gsLst element, turning each stop from the model's iterator into a gs child through
 * GradientStopExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;

import java.io.Writer;
import java.util.Iterator;

public final class GradientStopListExporter extends AbstractElementExporter {

	public GradientStopListExporter(DrawingMLCTGradientStopList gradientStopList, String ns) {
		super("gsLst", gradientStopList, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Stops are written in iterator order, and that order places them in the gradient. An
		// empty iterator writes no stops.
		Iterator itStops = ((DrawingMLCTGradientStopList)getObject()).iterateStops();
		while(itStops.hasNext()) {
			new GradientStopExporter((DrawingMLCTGradientStop)itStops.next(), getNamespace()).export(writer);
		}
	}
	
}
