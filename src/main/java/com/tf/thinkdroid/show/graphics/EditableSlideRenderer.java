package com.tf.thinkdroid.show.graphics;

import android.content.Context;

/**
 * The slide renderer of the editor: shapes without text show their hint, and the table cell being
 * edited is left for the text editor to draw.
 */
public class EditableSlideRenderer extends SlideImageRenderer {
	public EditableSlideRenderer(Context context) {
		super(context);
	}

	@Override
	protected void initRenderer() {
		renderer = new ShowShapeViewFactory(context);
	}
}
