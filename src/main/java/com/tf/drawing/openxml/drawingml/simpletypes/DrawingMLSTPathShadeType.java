package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * It defines the ways in which shading in gradient fill can follow path. 
 * It is specified using the following defined values.
 */
public interface DrawingMLSTPathShadeType 
{
	/**
	 * Gradient follows the shape for the path shading direction.
	 */
	public static final int SHAPE = 0;
	
	/**
	 * Gradient follows a circular path for the path shading direction.
	 */
	public static final int CIRCLE = 1;
	
	/**
	 * Gradient follows a rectangular path for the path shading direction.
	 */
	public static final int RECT = 2;
}
