/*
 * Writes a blur effect element with rad and grow attributes and no children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;

import java.io.Writer;

public final class BlurEffectExporter extends AbstractElementExporter {

	public BlurEffectExporter(String tagName, DrawingMLCTBlurEffect object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		// rad is written only when set, while grow is passed on with no check.
		if(((DrawingMLCTBlurEffect)this.getObject()).rad != null){
			this.exportAttribute(ps, "rad", ((DrawingMLCTBlurEffect)this.getObject()).rad.value);
		}
		this.exportAttribute(ps, "grow", ((DrawingMLCTBlurEffect)this.getObject()).grow);
	}

}
