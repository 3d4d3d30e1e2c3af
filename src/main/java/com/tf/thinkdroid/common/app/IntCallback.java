package com.tf.thinkdroid.common.app;

import android.graphics.Bitmap;

/**
 * Draws a thumbnail of the open document.
 */
public interface IntCallback {

	/**
	 * @return a picture of the document that fits in width x height pixels, or null
	 */
	public Bitmap getThumbnail(int width, int height);
}
