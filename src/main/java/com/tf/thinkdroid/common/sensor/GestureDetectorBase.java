/*
 * Base for gesture detectors bound to an Activity: the constructor rejects a null activity, builds
 * a GestureHandler on the given handler's looper or else on the activity's main looper, then calls
 * the subclass register hook.
 */
package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

abstract public class GestureDetectorBase {
	protected static final String TAG = "AddOnGestureDetector";
	protected Activity mActivity = null;
	protected GestureHandler mHandler = null;
	
	public GestureDetectorBase(Activity activity, GestureListener listener) {
		this(activity, listener, null);
	}

	public GestureDetectorBase(Activity activity, GestureListener listener, Handler handler) {
		if (activity == null) {
			throw new IllegalArgumentException("Activity should not be null.");
		}
		mActivity = activity;

		if (handler == null) {
			mHandler = new GestureHandler(activity.getMainLooper());
		} else {
			mHandler = new GestureHandler(handler.getLooper());
		}

		// This is called from the base constructor, so subclass field initializers have not run
		// yet when register executes.
		register(activity, listener, handler);
	}
	
	abstract protected void register(Activity activity, GestureListener listener, Handler handler);
	
	public boolean onTouchEvent(MotionEvent event) {
		return false;		
	}
}
