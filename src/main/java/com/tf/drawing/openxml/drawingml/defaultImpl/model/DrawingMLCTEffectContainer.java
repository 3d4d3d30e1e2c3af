package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_EffectContainer Class {Effect Container}: its effects in order, its name and type (sib or tree).
 */
public class DrawingMLCTEffectContainer extends DrawingMLObject {

	//elements
	public ArrayList _EG_Effects = new ArrayList();

	//attributes
	public String type = null;
	public String name = null;
}
