/*
 * Writes a fill effect element whose body is the effect's fill properties, handed to
 * FillPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;

import java.io.Writer;

public final class FillEffectExporter extends AbstractElementExporter {

	public FillEffectExporter(String elementName, DrawingMLCTFillEffect effect, String ns) {
		super(elementName, effect, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The _EG_FillProperties group is passed on without a null check; FillPropertiesExporter
		// chooses what to write for it.
		new FillPropertiesExporter(((DrawingMLCTFillEffect)getObject())._EG_FillProperties, getNamespace()).export(writer);
	}
	
}
