/*
 * Writes a duotone effect element with no attributes of its own; its children are the effect's
 * color choices, each written by a ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

import java.io.Writer;
import java.util.Iterator;

public final class DuotoneEffectExporter extends AbstractElementExporter {

	public DuotoneEffectExporter(String elementName, DrawingMLCTDuotoneEffect effect, String ns) {
		super(elementName, effect, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Colors are written in the order the model's iterator returns them, all under this
		// element's namespace; an empty iterator writes no children.
		Iterator itColors = ((DrawingMLCTDuotoneEffect)getObject()).iterateColorChoices();
		while(itColors.hasNext()) {
			new ColorChoiceExporter((DrawingMLEGColorChoice)itColors.next(), getNamespace()).export(writer);
		}
	}
	
}
