/*
 * Writes an effect list by handing each of its eight possible effects to a dedicated exporter
 * under the same namespace, with a fixed element name for each.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;

import java.io.Writer;

public final class EffectListExporter extends AbstractElementExporter {

	public EffectListExporter(String elementName, DrawingMLCTEffectList effectList, String ns) {
		super(elementName, effectList, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The calls run in a fixed sequence: blur, fillOverlay, glow, innerShdw, outerShdw,
		// prstShdw, reflection, softEdge. Moving a call moves that child in the output. No getter
		// result is checked for null here, so how an unset effect is treated depends on the child
		// exporter.
		new BlurEffectExporter("blur", ((DrawingMLCTEffectList)getObject()).getBlur(), getNamespace()).export(writer);
		new FillOverlayEffectExporter("fillOverlay", ((DrawingMLCTEffectList)getObject()).getFillOverlay(), getNamespace()).export(writer);
		new GlowEffectExporter("glow", ((DrawingMLCTEffectList)getObject()).getGlow(), getNamespace()).export(writer);
		new InnerShadowEffectExporter("innerShdw", ((DrawingMLCTEffectList)getObject()).getInnerShdw(), getNamespace()).export(writer);
		new OuterShadowEffectExporter("outerShdw", ((DrawingMLCTEffectList)getObject()).getOuterShdw(), getNamespace()).export(writer);
		new PresetShadowEffectExporter("prstShdw", ((DrawingMLCTEffectList)getObject()).getPrstShdw(), getNamespace()).export(writer);
		new ReflectionEffectExporter("reflection", ((DrawingMLCTEffectList)getObject()).getReflection(), getNamespace()).export(writer);
		new SoftEdgesEffectExporter("softEdge", ((DrawingMLCTEffectList)getObject()).getSoftEdge(), getNamespace()).export(writer);
	}
	
}
