package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_SchemeColor Class
 * {Scheme Color}
 * 
 * 
 *
 */
public class DrawingMLCTSchemeColor extends DrawingMLObject {

	//elements
	//_EG_ColorTransform=DrawingMLEGColorTransform
	private ArrayList _EG_ColorTransforms = new ArrayList();
		
	//attributes
	public String val = null;
	
  	/** Constructor */
    public DrawingMLCTSchemeColor() {
    }

	/**
	 * @return Returns the _EG_ColorTransforms.
	 */
	public Iterator getColorTransforms() {
		// Iterates the transforms in the order they were added.
		return _EG_ColorTransforms.iterator();
	}
	
	/**
	 * Appends with no null check.
	 */
	public final void addColorTransform(DrawingMLEGColorTransform trans) {
		this._EG_ColorTransforms.add(trans);
	}

	/**
	 * @return Returns the val.
	 */
	public String getVal() {
		return val;
	}
}
