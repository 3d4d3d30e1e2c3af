/*
 * Maps motion messages and rear-gesture flings onto slide navigation and action routes for the
 * Show activity. The constructor keeps the activity as a ShowActivity when it is one. The motion
 * handler and the fling listener then work through that activity's slide controller, preview
 * control and action router. When the RearGestureDetector service changes and the activity window
 * has focus, a fresh fling listener is registered on it with an idle time of 100.
 */
package com.tf.thinkdroid.show;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.Service;
import com.tf.thinkdroid.common.sensor.ServiceChangeListener;

/**
 * Show 문서용 모션, 플링, 서비스 변경 처리를 제공하는 ALC 헬퍼.
 */
public class ShowAddOnFunctionALCHelper extends AddOnFunctionALCHelper {
	/**
	 * Stays null unless the activity given to the constructor is a ShowActivity; the handler and
	 * fling listener below reach the slide controller, preview control and action router through
	 * it.
	 */
	ShowActivity mShowActivity = null;

	/**
	 * Holds the result of the most recent move to the previous slide, and is read right after it
	 * is set.
	 */
	private boolean bPreviousSlide;
	private boolean bNextSlide;
	
	/**
	 * Scroll offset sent to the preview control after a slide change: negative (-15) after moving
	 * to the next slide, positive (+15) after moving to the previous one.
	 */
	private static final int SCROLL_DISTANCE = 15;
	
	//motion event idle time.
	private static final int SCROLL_IDLE_TIME = 100;
	
	public ShowAddOnFunctionALCHelper(Activity activity) {
		// Delegates with a null handler.
		this(activity, null);
	}

	public ShowAddOnFunctionALCHelper(Activity activity, Handler handler) {
		super(activity, handler);
		if (activity instanceof ShowActivity) {
			mShowActivity = (ShowActivity) activity;
		}
	}
	
	
	@Override
	protected ServiceChangeListener[] createOnServiceChangeListeners() {
		// A single listener, bound to RearGestureDetector, so the service it receives is cast to
		// that type.
		return new ServiceChangeListener[] { new ServiceChangeListener(RearGestureDetector.class) {
			@Override
			public void onServiceChanged(Service service) {
				// Registers the listener only while the window has focus; a service change at any
				// other time is ignored.
				if (mActivity.hasWindowFocus()) {
					RearGestureDetector rgd = (RearGestureDetector) service;
					rgd.setOnFlingListener(createOnFlingListener(), SCROLL_IDLE_TIME, mActivity);
				}
			}
		} };
	}


	/**
	 * MotionHandler를 만들자.
	 */
	@Override
	protected MotionHandler createMotionHandler() {
		return new MotionHandler(this) {
			@Override
			public boolean handleMessage(Message msg) {
				boolean handled = false;
				int msgWhat = msg.what;
				// arg1 carries the key code, and DOWN or UP counts as handled only when it matches
				// the D-pad key for that direction; any other key falls through to the base
				// handler.
				int keyCode = msg.arg1;
				switch (msgWhat) {
					case (MotionHandler.DOWN):
						if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
							bNextSlide = mShowActivity.getSlideController().doGoToNextSlide();

							// The preview strip scrolls only when the slide controller reports
							// that the move happened, so on the last slide nothing scrolls.
							if (bNextSlide) {
								mShowActivity.getPreviewControl().onScroll(0, -ShowAddOnFunctionALCHelper.SCROLL_DISTANCE);
							}
							handled = true;
						}
						break;
					case (MotionHandler.UP): 
						if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
							bPreviousSlide = mShowActivity.getSlideController().doGoToPreviousSlide();
							
							if (bPreviousSlide) {
								mShowActivity.getPreviewControl().onScroll(0, ShowAddOnFunctionALCHelper.SCROLL_DISTANCE);
							}
							handled = true;
						}
						break;
					case (MotionHandler.DELETE): 
						// DELETE routes action 2 whatever arg1 holds, the same route as a downward
						// fling.
						mShowActivity.getActionRouter().route(2);
						handled = true;
						break;
				}
				
				// Messages not handled here go to the base MotionHandler.
				if (handled)
					return handled;
				
				return super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * 플링 리스너.
	 */
	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		// Each direction maps to a route code (up 1, down 2, left 3, right 4), and the router's
		// return value becomes the listener's result.
		return new RearGestureDetector.OnFlingListener() {
			@Override
			public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity) {
				return mShowActivity.getActionRouter().route(1);
			}

			@Override
			public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity) {
				return mShowActivity.getActionRouter().route(4);
			}

			@Override
			public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity) {
				return mShowActivity.getActionRouter().route(3);
			}

			@Override
			public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity) {
				return mShowActivity.getActionRouter().route(2);
			}
		};
	}

}
