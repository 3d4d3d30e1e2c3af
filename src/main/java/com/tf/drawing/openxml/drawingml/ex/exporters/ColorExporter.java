/*
 * Writes a color wrapper element with no attributes; its single child is the model's color choice,
 * written in the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;

import java.io.Writer;

public final class ColorExporter extends AbstractElementExporter {

	public ColorExporter(String tagName, DrawingMLCTColor object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	@Override
	protected final void exportElements(Writer ps) {
		new ColorChoiceExporter(((DrawingMLCTColor)this.getObject()).getEGColorChoice(), this.getNamespace()).export(ps);
	}

}
