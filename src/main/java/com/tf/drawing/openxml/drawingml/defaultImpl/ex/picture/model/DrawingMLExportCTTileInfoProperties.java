/*
 * Tile-info properties for export. They add only the picture bundle they are built with; any
 * tiling fields come from the base type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

public class DrawingMLExportCTTileInfoProperties extends DrawingMLCTTileInfoProperties {
	protected PictureBundle context = null;
	
	public DrawingMLExportCTTileInfoProperties(PictureBundle context){
		this.context = context;
	}
}
