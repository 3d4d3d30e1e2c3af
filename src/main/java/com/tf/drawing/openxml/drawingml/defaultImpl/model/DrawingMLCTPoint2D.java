package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_Point2D Class
 * {2-D Point}
 * 
 * 
 *
 */
public class DrawingMLCTPoint2D extends DrawingMLObject{
	
	//attributes
	public DrawingMLSTCoordinate x = null;
	/**
	 * Either coordinate can be null when its attribute is missing; check before converting.
	 */
	public DrawingMLSTCoordinate y = null;
	

  	/** Constructor */
    public DrawingMLCTPoint2D() {
    }

    /**
     * @return Returns the x.
     */
    public DrawingMLSTCoordinate getX() {
        return x;
    }
    
    /**
     * @return Returns the y.
     */
    public DrawingMLSTCoordinate getY() {
        return y;
    }
}
