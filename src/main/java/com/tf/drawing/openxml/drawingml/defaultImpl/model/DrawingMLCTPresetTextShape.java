package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PresetTextShape Class {Preset Text Warp}: its preset and adjust values.
 */
public class DrawingMLCTPresetTextShape extends DrawingMLObject {

	//elements
	public DrawingMLCTGeomGuideList avLst = null;

	//attributes
	public String prst = null;
}
