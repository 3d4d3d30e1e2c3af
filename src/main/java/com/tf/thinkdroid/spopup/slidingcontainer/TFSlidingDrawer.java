package com.tf.thinkdroid.spopup.slidingcontainer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

/**
 * 이 클래스에서는 Handle, Contents의 클릭, Sliding 이벤트를 처리한다.
 */
public class TFSlidingDrawer extends SlidingDrawer {

	public TFSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * handle 영역의 터치는 handle에 직접 전달하고, 이벤트는 가로채지 않는다.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches inside the handle are forwarded to it directly. Returning false means the drawer
		// never intercepts, so no drag starts from here.
		float touchX = event.getX();
		float touchY = event.getY();

		Rect touchRect = new Rect();
		// This assumes the layout supplies a LinearLayout handle and a FrameLayout content. Other
		// types throw ClassCastException.
		LinearLayout handle = (LinearLayout) getHandle();
		FrameLayout contents = (FrameLayout) getContent();

		// handle
		handle.getHitRect(touchRect);
		// Click listeners are cleared on every touch, so clicks here always go through
		// onTouchEvent and never to a listener set elsewhere.
		handle.setOnClickListener(null);
		if (touchRect.contains((int) touchX, (int) touchY)) {
			handle.onTouchEvent(event);
		}

		// contents
		contents.getHitRect(touchRect);
		contents.setOnClickListener(null);

		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children are measured first and their new sizes are then read. The drawer is as
		// wide as the handle and as tall as the handle plus the content.
		View handle = getHandle();
		View contents = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();

		measureChild(contents, View.MeasureSpec.makeMeasureSpec(handleWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec) - handleHeight),
						View.MeasureSpec.getMode(heightMeasureSpec)));
		int containerHeight = contents.getMeasuredHeight();

		setMeasuredDimension(handleWidth, (handleHeight + containerHeight));
	}
}
