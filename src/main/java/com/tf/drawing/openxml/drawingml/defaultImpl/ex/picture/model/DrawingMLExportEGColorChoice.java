package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * <p>
 * Specifies an sRGB color value.
 */
public class DrawingMLExportEGColorChoice extends DrawingMLEGColorChoice {
	
	public MSOColor color = null;
	protected IShape shape = null;
	
	public PictureBundle context = null;
	/** Constructor */
	public DrawingMLExportEGColorChoice(PictureBundle context){
		this.context = context;
	}
	
	
	/**
	 * This method sets sRGB color value.
	 */
	public final void setColor(MSOColor color){
		
		this.color = color;
		
	}
	
	/**
	 * @param shape the shape to set
	 */
	public final void setShape(IShape shape) {
		this.shape = shape;
	}
		
	/**
	 * Returns an sRGB color value for the color and shape.
	 */
	@Override
	public Object getObject() {
		
		// A new sRGB color is built per call from the current fields, so setColor and setShape
		// must come first.
		DrawingMLExportCTSRgbColor cTSRgbColor = context.picture.createCTSRgbColor(context);
		
		cTSRgbColor.setColor(this.color);
		cTSRgbColor.setShape(this.shape);

		return cTSRgbColor;
		
	}
	

}
