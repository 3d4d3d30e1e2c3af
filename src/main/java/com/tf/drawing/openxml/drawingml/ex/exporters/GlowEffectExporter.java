/*
 * Writes a glow effect with an optional rad attribute and a single color child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;

import java.io.Writer;

public final class GlowEffectExporter extends AbstractElementExporter {

	public GlowEffectExporter(String elementName, DrawingMLCTGlowEffect glowEffect, String ns) {
		super(elementName, glowEffect, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// rad is written only when getRad() is non-null; its value field is then exported.
		if(((DrawingMLCTGlowEffect)getObject()).getRad() != null) {
			exportAttribute(writer, "rad", ((DrawingMLCTGlowEffect)getObject()).getRad().value);
		}
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The color choice is written whether or not a radius was set; it is passed on without a
		// null check here.
		new ColorChoiceExporter(((DrawingMLCTGlowEffect)getObject()).getEGColorChoice(), getNamespace()).export(writer);
	}
	
}
