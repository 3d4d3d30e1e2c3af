/*
 * Writes a hue, saturation and luminance effect. Each of its three attributes is optional.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;

import java.io.Writer;

public final class HSLEffectExporter extends AbstractElementExporter {

	public HSLEffectExporter(String elementName, DrawingMLCTHSLEffect hslEffect, String ns) {
		super(elementName, hslEffect, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// hue, sat and lum are each null-checked on their own before the nested value.value is
		// read, so any subset can be written. For example, setting only sat writes just the sat
		// attribute.
		if(((DrawingMLCTHSLEffect)getObject()).hue != null) {
			exportAttribute(writer, "hue", ((DrawingMLCTHSLEffect)getObject()).hue.value.value);
		}
		if(((DrawingMLCTHSLEffect)getObject()).sat != null) {
			exportAttribute(writer, "sat", ((DrawingMLCTHSLEffect)getObject()).sat.value.value);
		}
		if(((DrawingMLCTHSLEffect)getObject()).lum != null) {
			exportAttribute(writer, "lum", ((DrawingMLCTHSLEffect)getObject()).lum.value.value);
		}
	}
	
}
