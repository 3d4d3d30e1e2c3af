package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * It defines the scale factor that represents the ST_Percentage.
 */
public interface DrawingMLSTPercentageConstant 
{
	/**
	 * ST_Percentage values are stored scaled so that 100000 means 100%. For example, 50000 /
	 * SCALE_FACTOR = 0.5.
	 */
	static final float SCALE_FACTOR = 100000.0f;
}
