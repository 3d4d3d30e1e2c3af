/*
 * Writes a blend effect element: the blend mode becomes an attribute and the model's effect
 * container becomes a nested cont child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;

import java.io.Writer;

public final class BlendEffectExporter extends AbstractElementExporter {

	public BlendEffectExporter(String tagName, DrawingMLCTBlendEffect object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		this.exportAttribute(ps, "blend", ((DrawingMLCTBlendEffect)this.getObject()).blend);
	}

	@Override
	protected final void exportElements(Writer ps) {
		// The container exporter gets this element's namespace, so the child's prefix matches the
		// parent's.
		new EffectContainerExporter("cont", ((DrawingMLCTBlendEffect)this.getObject()).cont,this.getNamespace()).export(ps);
	}

}
