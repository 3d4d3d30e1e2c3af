/*
 * Writes a color change effect: the useA attribute and two color children, clrFrom then clrTo,
 * each delegated to ColorExporter in this element's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;

import java.io.Writer;

public final class ColorChangeEffectExporter extends AbstractElementExporter {

	public ColorChangeEffectExporter(String tagName, DrawingMLCTColorChangeEffect object, String nameSpace) {
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		this.exportAttribute(ps, "useA", ((DrawingMLCTColorChangeEffect)this.getObject()).useA);
	}

	@Override
	protected final void exportElements(Writer ps) {
		// clrFrom is written before clrTo, and the output follows the order of these two calls.
		new ColorExporter("clrFrom", ((DrawingMLCTColorChangeEffect)this.getObject()).clrFrom,this.getNamespace()).export(ps);
		new ColorExporter("clrTo", ((DrawingMLCTColorChangeEffect)this.getObject()).clrTo,this.getNamespace()).export(ps);
	}

}
