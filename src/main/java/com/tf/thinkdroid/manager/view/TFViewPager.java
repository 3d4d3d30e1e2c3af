package com.tf.thinkdroid.manager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tf.thinkdroid.manager.R;

/**
 * ViewPager whose touch paging can be turned off by a resource flag.
 * 
 */
public class TFViewPager extends ViewPager {

	/** Whether the ViewPager is set to be swipable */
	private boolean swipeEnabled;

	/**
	 * Constructor
	 * 
	 * @param context Context of the caller
	 */
	public TFViewPager(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context Context of the caller
	 * @param attrs AttributeSet for xml tags for the widget
	 */
	public TFViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Swiping is disabled when the deviceConstraint flag is true.
		swipeEnabled = !context.getResources().getBoolean(R.bool.deviceConstraint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// When swiping is off, the pager never intercepts touches, so its children still receive
		// every event.
		if (swipeEnabled) {
			return super.onInterceptTouchEvent(e);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false here means the pager does not consume the touch, so a disabled pager
		// cannot be dragged to another page.
		if (swipeEnabled) {
			return super.onTouchEvent(e);
		} else {
			return false;
		}
	}

}
