/*
 * Installs the Android bitmap converter and shape image renderer as the global ImageConverter and
 * ImageFilterHelp instances.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.filter.ex.ImageConverter;
import com.tf.drawing.filter.ex.ImageFilterHelp;

public class DrawingInitalizer{

	public void init(){
		BitmapImageConverter ic = new BitmapImageConverter();
		// A repeated init replaces the instance already installed; the log line only records that
		// one existed.
		if (ImageConverter.instance != null) {
    		TFLog.d(Category.DRAWING, "duplicated ImageConverter.");
    	}
		ImageConverter.instance = ic;
    	
    	final ShapeImageRenderer mmanager = new ShapeImageRenderer();
    	if (ImageFilterHelp.instance != null) {
    		TFLog.d(Category.DRAWING, "duplicated ImageConverter.");
    	}
    	ImageFilterHelp.instance = mmanager;
	}
}
