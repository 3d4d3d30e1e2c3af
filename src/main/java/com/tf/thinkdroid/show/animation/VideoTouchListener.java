/*
 * Starts loading a media shape's video when its view or play button is touched. On release (action
 * 1, ACTION_UP) it queues the shape through the controller, but only while the notepad view's
 * state value is non-zero. It returns true for every event, so touches never reach views below the
 * video.
 */
package com.tf.thinkdroid.show.animation;

import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

final class VideoTouchListener implements View.OnTouchListener {
	final SlideShowExternalObjectController controller;
	private ShowActivity activity;
	private IShape shape;

	public VideoTouchListener(SlideShowExternalObjectController controller, ShowActivity activity, IShape shape) {
		this.controller = controller;
		this.activity = activity;
		this.shape = shape;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (this.activity.getAnimationController().getNotepadView().state.value != 0) {
			switch (event.getAction()) {
				case 1:
					this.controller.enqueueLoad(this.shape);
					break;
				default:
					break;
			}
		}
		return true;
	}
}
