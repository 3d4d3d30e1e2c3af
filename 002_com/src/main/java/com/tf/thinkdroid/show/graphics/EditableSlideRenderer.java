package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;

public class EditableSlideRenderer extends SlideRenderer {
	public EditableSlideRenderer(Context context) {
		super(context);
		ShowActivity act = (ShowActivity)context;
		// The context must be a ShowActivity, or the cast throws ClassCastException.
		this.factory = EditableShowShapeRendererFactory.create$(act.getRootViewFactory());
	}
}
