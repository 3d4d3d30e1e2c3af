package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_ SRgbColor Class
 * {sRGB Color}
 * 
 * 
 *
 */
public class DrawingMLCTSRgbColor extends DrawingMLObject {

	//elements
	//_EG_ColorTransform=DrawingMLEGColorTransform
	private ArrayList _EG_ColorTransforms = new ArrayList();
	
	//attributes
	public DrawingMLSTHexBinary3 val = null;
	
  	/** Constructor */
    public DrawingMLCTSRgbColor() {    	
    }

	/**
	 * @return Returns the _EG_ColorTransforms.
	 */
	public Iterator getColorTransforms() {
		// Transforms come back in insertion order, which is the order they are applied in the
		// document.
		return _EG_ColorTransforms.iterator();
	}
	
	/**
	 * Appends with no null check; the list only grows.
	 */
	public final void addColorTransform(DrawingMLEGColorTransform trans) {
		this._EG_ColorTransforms.add(trans);
	}
			
	/**
	 * @return Returns the val.
	 */
	public DrawingMLSTHexBinary3 getVal() {
		return val;
	}
}
