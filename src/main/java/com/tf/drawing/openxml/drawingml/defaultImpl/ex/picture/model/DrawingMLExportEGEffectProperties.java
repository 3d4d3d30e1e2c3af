/*
 * Builds a picture's effect list from its shape. Each of the outer shadow, inner shadow, glow,
 * soft edge and reflection formats is copied into the list only when its ENABLED flag is set. The
 * shape itself is attached as well. The package-private shape field must be set beforehand.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;

/**
 * <p>
 * Choice of different effects.
 */
public class DrawingMLExportEGEffectProperties extends DrawingMLEGEffectProperties {
	AutoShape shape = null;
	
	protected PictureBundle context = null;
	/** Constructor */
	public DrawingMLExportEGEffectProperties(PictureBundle context){
		this.context = context;
	}
	
	
	@Override
	public final Object getObject() {
		
		// For CTEffectList
		DrawingMLExportCTEffectList cTEffectList = new DrawingMLExportCTEffectList(context);
		
		// With no shape, the result is an empty effect list with a null shape rather than null.
		if(shape != null){
		
			if(shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED)){
				cTEffectList.shadowFormat = shape.getOuterShadowFormat();
			}
			
			if(shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED)){
				cTEffectList.innerShadowFormat = shape.getInnerShadowFormat();
			}
			
			if(shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED)){
				cTEffectList.glowFormat = shape.getGlowFormat();
			}
			
			if(shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.ENABLED)){
				cTEffectList.softEdgesFormat = shape.getSoftEdgesFormat();
			}
			
			if(shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED)){
				cTEffectList.reflectionFormat = shape.getReflectionFormat();
			}
		}
		
		// The shape is attached whether or not any effect was enabled.
		cTEffectList.shape = shape;
		
		return (Object) cTEffectList;
		
		
	}

}
