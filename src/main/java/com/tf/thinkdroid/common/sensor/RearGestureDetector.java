/*
 * Routes rear-pad touches to an implementation class named by AddOnConfig.REAR_GD_IMPL, which
 * register loads by reflection while the base constructor runs. When the name is null or the class
 * cannot be found or constructed, impl stays null and every touch goes unhandled. onTouchEvent
 * forwards touches to the implementation only while one exists and setEnable has not switched
 * forwarding off.
 */
package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.tf.base.AddOnConfig;
import com.tf.base.DebugFlags;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RearGestureDetector extends GestureDetectorBase {
	/**
	 * Touches on the rear pad, in the pad's own coordinates.
	 */
	public interface OnGestureListener extends GestureListener {
		boolean onTouchDown(MotionEvent e);

		boolean onTouchUp(MotionEvent e);

		boolean onRearTouchEvent(MotionEvent e);

		boolean onScratchEvent(MotionEvent e1, MotionEvent e2);

		void onLongPress(MotionEvent e);

		void onLongPressWithGyroscope(MotionEvent e);
	}

	/**
	 * Flings on the rear pad; velocity is the speed along the fling's axis. Returns true when the
	 * fling was handled.
	 */
	public interface OnFlingListener extends GestureListener {
		boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity);

		boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity);

		boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity);

		boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity);
	}

	// No initializer: register() sets it from the base constructor, before initializers run.
	protected RearGestureDetectorImpl impl;

	/**
	 * Starts true, so touches are forwarded from construction until setEnable(false) is called.
	 */
	private boolean enabled = true;
	
	public RearGestureDetector(Activity activity, GestureListener listener) {
		this(activity, listener, null);
	}

	public RearGestureDetector(Activity activity, GestureListener listener, Handler handler) {
		super(activity, listener, handler);
	}
	
	@Override
	protected void register(Activity activity, GestureListener listener, Handler handler) {
		if (AddOnConfig.REAR_GD_IMPL != null) {
			try {
				Class<?> cls = Class.forName(AddOnConfig.REAR_GD_IMPL);
				// The implementation needs a public constructor taking exactly Activity,
				// GestureListener and Handler; the handler is passed through as given and may be
				// null.
				Constructor<?> con = cls.getConstructor(Activity.class, GestureListener.class, Handler.class);
				impl = (RearGestureDetectorImpl) con.newInstance(activity, listener, handler);
				// If this call throws, impl is already assigned, so the catch blocks below log the
				// failure but touches are still forwarded to that instance.
				impl.register(activity, listener, handler);
			} catch (ClassNotFoundException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Not found REAR_GD_IMPL");
				}
			} catch (SecurityException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Security violation");
				}
			} catch (NoSuchMethodException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Not found matched constructor");
				}
			} catch (IllegalArgumentException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Illegal argument used");
				}
			} catch (InstantiationException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Failed to instantiate");
				}
			} catch (InvocationTargetException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Invocation failed");
				}
			} catch (IllegalAccessException e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Illegally accessed");
				}
			} catch (Exception e) {
				if (DebugFlags.isDebugEnabled()) {
					Log.d(TAG, "Not support Rear Gesture");
				}
			}
		}
	}
	
	/** While disabled, touches are not handed to the implementation. */
	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both conditions must hold before the implementation sees the event; otherwise false is
		// returned.
		return impl != null && enabled ? impl.onTouchEvent(event) : false;
	}
}
