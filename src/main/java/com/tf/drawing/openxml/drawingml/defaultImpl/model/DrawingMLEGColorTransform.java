/*
 * Holds one color transform as a named object whose name string records which kind of transform it
 * is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_ColorTransform Class
 * {Color Transform Group}
 * 
 * 
 *
 */
public class DrawingMLEGColorTransform extends DrawingMLObject {
	//elements
	public DrawingMLNamedObject object = null;

  	/** Constructor */
    public DrawingMLEGColorTransform() {
    }
    
	public DrawingMLNamedObject getObject() {
		return object;
	}

	/**
	 * Each setter replaces object, so only the transform from the last setter call is kept; for
	 * example, setTint followed by setAlpha leaves only the alpha entry.
	 */
	public final void setTint(DrawingMLCTPositiveFixedPercentage percent) {
		object = new DrawingMLNamedObject("tint", percent);
	}	
		
	public final void setShade(DrawingMLCTPositiveFixedPercentage percent) {
		object = new DrawingMLNamedObject("shade", percent);
	}	
		
	public final void setAlpha(DrawingMLCTPositiveFixedPercentage percent) {
		object = new DrawingMLNamedObject("alpha", percent);
	}	

	/**
	 * satMod takes a plain percentage, whereas tint, shade and alpha take positive fixed
	 * percentages.
	 */
	public final void setSatMod(DrawingMLCTPercentage percent) {
		object = new DrawingMLNamedObject("satMod", percent);
	}	
}
