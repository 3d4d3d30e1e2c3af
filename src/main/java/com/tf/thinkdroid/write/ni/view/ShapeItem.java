/*
 * A grid cell icon that flashes a blue top-to-bottom gradient when touched down and clears it 300
 * ms later. A java.util.Timer fires on its own thread, so the reset is posted through the write
 * activity's handler, reached via adapter.gridView. The touch is then passed to ImageView, so the
 * grid's item click still happens.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

class ShapeItem extends ImageView {

	/** Temp selectedColor */
	private GradientDrawable selectedColor = null;

	final GridAdapter adapter;

	public ShapeItem(GridAdapter gridAdapter, Context context) {
		super(context);
		this.adapter = gridAdapter;
		// Extra-high-density screens get a different pair of colours for the same gradient.
		int[] colors = DeviceUtils.isXHighDpi(context)
				?  new int[] { 0xff4284c5, 0xff86cfe8 } 
				: new int[] { 0xff328bd9, 0xff74cdf9 };

		selectedColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}

	/*
	 * Change of background drawable
	 */
	protected void changeBackgroundDrawable(final View view) {
		
		
		view.setBackgroundDrawable(selectedColor);

		// Each touch starts a new Timer whose task posts the reset rather than changing the view
		// from the timer thread.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				adapter.gridView.mWriteActivity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						view.setBackgroundColor(Color.TRANSPARENT);
					}
				});
				
			}
		}, 300);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			changeBackgroundDrawable(this);
			break;
		}
		}

		// Passing every event to the superclass keeps the grid's click handling working.
		return super.onTouchEvent(event);
	}
}
