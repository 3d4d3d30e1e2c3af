/*
 * Picks the image fill mode for a picture from its FillFormat: fill type 2 gives tiling, and any
 * other type gives stretching. In both cases a tile or stretch object already stored in the format
 * is reused. A new default one is created only when none is defined. fillFormat must be set before
 * getObject.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

/**
 * <p>
 * Specifies the image source fill properties of the picture object.
 */
public class DrawingMLExportEGFillModeProperties extends DrawingMLEGFillModeProperties {

	FillFormat fillFormat = null;
	protected PictureBundle context = null;

	/** Constructor */
	public DrawingMLExportEGFillModeProperties(PictureBundle context){
		this.context = context;
	}
	
	
	/**
	 * For example, type 3 with no STRETCH entry returns a new stretch object.
	 */
	@Override
	public final Object getObject() {
		
        // fill type 2 is tiled, every other type is stretched
        return fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 2 ? (fillFormat.isDefined(FillFormat.TILE) ? (DrawingMLCTTileInfoProperties) fillFormat.get(FillFormat.TILE) :
        	new DrawingMLExportCTTileInfoProperties(context)) : (fillFormat.isDefined(FillFormat.STRETCH) ? (DrawingMLCTStretchInfoProperties) fillFormat.get(FillFormat.STRETCH) : new DrawingMLCTStretchInfoProperties());
        
	}

}
