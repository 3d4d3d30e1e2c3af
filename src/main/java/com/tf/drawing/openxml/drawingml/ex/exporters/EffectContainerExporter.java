/*
 * Writes an effect container, copying its type and name fields into attributes and writing each
 * effect in its _EG_Effects list as a child through EffectListExporter2.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;

import java.io.Writer;
import java.util.Iterator;

public final class EffectContainerExporter extends AbstractElementExporter {

	public EffectContainerExporter(String elementName, DrawingMLCTEffectContainer container, String ns) {
		super(elementName, container, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		exportAttribute(writer, "type", ((DrawingMLCTEffectContainer)getObject()).type);
		exportAttribute(writer, "name", ((DrawingMLCTEffectContainer)getObject()).name);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Effects are exported one at a time, so the list order fixes the child order in the
		// output; an empty list adds no children.
		Iterator itEffects = ((DrawingMLCTEffectContainer)getObject())._EG_Effects.iterator();
		while(itEffects.hasNext()) {
			new EffectListExporter2((DrawingMLEGEffect)itEffects.next(), getNamespace()).export(writer);
		}
	}
	
}
