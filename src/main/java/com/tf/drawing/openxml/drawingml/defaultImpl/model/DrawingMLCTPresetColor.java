package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_PresetColor: a preset color by name ("red", "aliceBlue", ...), with its transforms.
 *
 * ELEMENT NAME : a:prstClr
 */
public class DrawingMLCTPresetColor extends DrawingMLObject {
	//_EG_ColorTransform=DrawingMLEGColorTransform
	public ArrayList _EG_ColorTransforms = new ArrayList();
	public String val = null;
}
