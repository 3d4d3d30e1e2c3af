/*
 * Writes an effect reference element whose only output defined here is a ref attribute taken from
 * the model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;

import java.io.Writer;

public final class EffectReferenceExporter extends AbstractElementExporter {

	public EffectReferenceExporter(String elementName, DrawingMLCTEffectReference effectReference, String ns) {
		super(elementName, effectReference, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// The ref field is passed through unchanged, with no null check.
		exportAttribute(writer, "ref", ((DrawingMLCTEffectReference)getObject()).ref);
	}
	
}
