package com.tf.thinkdroid.calc.view;

/**
 * Something like a picture but it has a size.
 * 
 */
final class SizedPicture extends BasePicture {
	
	float width;
	float height;
	
	/**
	 * Width and height are carried by this object, so the size is treated as fixed.
	 */
	@Override
	final boolean isFixed() {
		return true;
	}
}
