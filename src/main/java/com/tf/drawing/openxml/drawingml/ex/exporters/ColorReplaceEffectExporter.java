/*
 * Writes a color replace effect element with no attributes; its only content is the model's color
 * choice, delegated to ColorChoiceExporter in this element's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;

import java.io.Writer;

public final class ColorReplaceEffectExporter extends AbstractElementExporter {

	public ColorReplaceEffectExporter(String tagName, DrawingMLCTColorReplaceEffect object, String nameSpace) {
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportElements(Writer ps) {
		new ColorChoiceExporter(((DrawingMLCTColorReplaceEffect)this.getObject())._EG_ColorChoice,this.getNamespace()).export(ps);
	}

}
