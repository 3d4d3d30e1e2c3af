/*
 * Writes an element with an optional val attribute holding a fixed percentage.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;

import java.io.Writer;

public final class FixedPercentageExporter extends AbstractElementExporter {

	public FixedPercentageExporter(String elementName, DrawingMLCTFixedPercentage percentage, String ns) {
		super(elementName, percentage, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// getVal() is null-checked before the nested value.value is read, so an unset value leaves
		// val out instead of throwing.
		if(((DrawingMLCTFixedPercentage)getObject()).getVal() != null) {
			exportAttribute(writer, "val", ((DrawingMLCTFixedPercentage)getObject()).getVal().value.value);
		}
	}
	
}
