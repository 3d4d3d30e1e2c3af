/*
 * Writes a fill overlay effect with a blend attribute and a child fill, delegating the fill to
 * FillPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;

import java.io.Writer;

public final class FillOverlayEffectExporter extends AbstractElementExporter {

	public FillOverlayEffectExporter(String elementName, DrawingMLCTFillOverlayEffect effect, String ns) {
		super(elementName, effect, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// The blend field is written as it is stored in the model.
		exportAttribute(writer, "blend", ((DrawingMLCTFillOverlayEffect)getObject()).blend);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The fill group is written even when blend is missing; no null check happens here.
		new FillPropertiesExporter(((DrawingMLCTFillOverlayEffect)getObject())._EG_FillProperties, getNamespace()).export(writer);
	}
	
}
