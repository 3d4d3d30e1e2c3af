/*
 * Writes one gradient stop as a gs element with an optional pos attribute and a single color
 * child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;

import java.io.Writer;

public final class GradientStopExporter extends AbstractElementExporter {

	public GradientStopExporter(DrawingMLCTGradientStop gradientStop, String ns) {
		super("gs", gradientStop, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// pos is written only when getPos() is non-null, which keeps the nested value.value read
		// from throwing when no position is set.
		if(((DrawingMLCTGradientStop)getObject()).getPos() != null) {
			exportAttribute(writer, "pos", ((DrawingMLCTGradientStop)getObject()).getPos().value.value);
		}
	}

	@Override
	protected final void exportElements(Writer writer) {
		new ColorChoiceExporter(((DrawingMLCTGradientStop)getObject()).getEGColorChoice(), getNamespace()).export(writer);
	}
	
}
