/*
 * An image cell that shows the default text highlight color as its background on touch down. It
 * clears the background 300 ms later through the activity's handler, while the touch still reaches
 * the normal ImageView handling.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.StyleUtils;

import java.util.Timer;
import java.util.TimerTask;

class ImageStyleItem extends ImageView{
	
	private int selectedColor;

	public ImageStyleItem(Context context) {
		super(context);
		selectedColor = StyleUtils.getDefaultTextHighlightColor(getContext());
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				changeBackgroundDrawable(this);
				break;
				
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// Passing the event on keeps click handling working, such as the grid's item click.
		return super.onTouchEvent(event);
	}
		
	
	/**
	 * Background 컬러 변경
	 * @param view
	 */
	protected void changeBackgroundDrawable(final View view) {
		view.setBackgroundColor(selectedColor);
		// The TimerTask runs on the timer's own thread, so the reset is posted to the activity's
		// handler to change the view on the UI thread. The context must be a TFActivity or the
		// cast fails.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Update your interface here...
				TFActivity activity = (TFActivity)ImageStyleItem.this.getContext();
				activity.getHandler().post(new Runnable() {
					public void run() {
						view.setBackgroundColor(Color.TRANSPARENT);
					}
				});
			}
		}, 300);
	}
}
