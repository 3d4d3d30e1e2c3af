package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TileInfoProperties: a picture fill tiled with an offset, a scale, a flip ("none", "x", "y",
 * "xy") and an alignment.
 *
 * ELEMENT NAME : a:tile
 */
public class DrawingMLCTTileInfoProperties extends DrawingMLObject {
	public DrawingMLSTCoordinate tx = null;
	public DrawingMLSTCoordinate ty = null;
	public DrawingMLSTPercentage sx = null;
	public DrawingMLSTPercentage sy = null;
	public String flip = null;
	public String algn = null;
}
