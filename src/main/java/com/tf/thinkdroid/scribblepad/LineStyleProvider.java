package com.tf.thinkdroid.scribblepad;

import android.graphics.Paint.Cap;

/**
 * A free-drawing pad's pen: the colour, width and cap of the lines it draws, which the pen tools
 * read and set.
 */
public interface LineStyleProvider extends ScribblePadHandler {

	int getLineColor();

	float getLineWidth();

	Cap getCap();

	void setLineColor(int color);

	void setLineWidth(float width);

	void setLineCap(Cap cap);
}
