/*
 * Exports a solid fill's color. Each getEGColorChoice call asks the bundle's picture factory for a
 * new color choice and copies the current color and shape into it. getColor returns that choice's
 * object. Set color and shape before calling either getter, because both are read at call time.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

public class DrawingMLExportCTSolidColorFillProperties extends DrawingMLCTSolidColorFillProperties {
	
	public MSOColor color = null;
	public IShape shape = null;

	protected PictureBundle context = null;
	
	/** Constructor */
	public DrawingMLExportCTSolidColorFillProperties(PictureBundle context){
		this.context = context;
	}
	
	
	@Override
	public final DrawingMLEGColorChoice getEGColorChoice() {
		
		DrawingMLExportEGColorChoice egColorChoice = context.picture.createEGColorChoice(context);

		egColorChoice.setColor(color);
		egColorChoice.setShape(shape);

        return egColorChoice;
        
    }


	@Override
	public final Object getColor() {

		return this.getEGColorChoice().getObject();
		
	}

}
