package com.tf.thinkdroid.calc.view;

import android.graphics.Picture;

/**
 * (Internal) Base class for pictures.
 */
class BasePicture extends Picture {
	
	/**
	 * Get the empty state of the picture.
	 * @return true if the picture is empty; otherwise false.
	 */
	boolean isEmpty() {
		// Ordinary pictures are never empty; only EmptyPicture overrides this.
		return false;
	}
	
	/**
	 * Get the fixed state of the picture.
	 * It means if the picture is size-fixed or not.
	 * @return true if the picture has a fixed size; otherwise false.
	 */
	boolean isFixed() {
		// Size is not fixed by default; SizedPicture overrides this.
		return false;
	}
}
