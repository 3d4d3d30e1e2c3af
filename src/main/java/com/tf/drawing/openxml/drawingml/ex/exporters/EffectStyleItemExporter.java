/*
 * Writes one effectStyle element: its effect properties, then an optional 3D scene and an optional
 * 3D shape.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;

import java.io.Writer;

public final class EffectStyleItemExporter extends AbstractElementExporter {

	public EffectStyleItemExporter(DrawingMLCTEffectStyleItem effect, String ns) {
		super("effectStyle", effect, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The effect properties are written every time and come first. scene3d and then sp3d
		// follow only when set, so a style with neither produces just the effect properties.
		new EffectPropertiesExporter(((DrawingMLCTEffectStyleItem)getObject())._EG_EffectProperties, getNamespace()).export(writer);
		if(((DrawingMLCTEffectStyleItem)getObject()).scene3d != null) {
			new Scene3DExporter("scene3d", ((DrawingMLCTEffectStyleItem)getObject()).scene3d, getNamespace()).export(writer);
		}
		if(((DrawingMLCTEffectStyleItem)getObject()).sp3d != null) {
			new Shape3DExporter("sp3d", ((DrawingMLCTEffectStyleItem)getObject()).sp3d, getNamespace()).export(writer);
		}
	}
	
}
