/*
 * Writes a bi-level effect element whose only content is the thresh attribute, taken from the
 * model's nested value; there are no children, so only the attribute hook is overridden.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;

import java.io.Writer;

public final class BiLevelEffectExporter extends AbstractElementExporter {

	public BiLevelEffectExporter(String tagName, DrawingMLCTBiLevelEffect object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		// A null thresh leaves the attribute out.
		if(((DrawingMLCTBiLevelEffect)this.getObject()).thresh != null){
			this.exportAttribute(ps, "thresh", ((DrawingMLCTBiLevelEffect)this.getObject()).thresh.value.value);
		}
	}

}
