/*
 * Holds one shared DrmManager whose handler is built by reflection from a class name, and asks
 * that handler whether DRM is available; the inherited instance and initFailed fields carry that
 * state across calls.
 */
package com.tf.thinkdroid.common.drm;

import android.content.Context;
import android.util.Log;

import com.tf.common.drm.DrmManager;

public class DrmHandler extends DrmManager {
	/**
	 * Returns true, if the handler is available.
	 * 
	 * @return true, if the handler is available.
	 */
	public final boolean isAvailable(Context context) {

		return ((IThinkdroidDRMHandlerSpi) super.getHandler()).isAvailable();
	}

	private DrmHandler(IThinkdroidDRMHandlerSpi handler) {
		super(handler);
	}

	public static final DrmHandler getInstance2() {
		String className = "";
		// An empty class name returns null without trying to load anything.
		if ("".equals(className)) {
			return null;
		} else {
			return createInstance(className);
		}
	}

	private static DrmHandler createInstance(String className) {
		if (className.indexOf('$') >= 0) {
			return null;
		}

		// The outer test skips locking once an instance exists or loading has failed; the inner
		// test stops a thread that waited on the lock from building a second instance.
		if (instance == null && !initFailed) {
			synchronized (DrmHandler.class) {
				if (instance == null) {
					try {
						instance = new DrmHandler(
								(IThinkdroidDRMHandlerSpi) Class.forName(
										className).newInstance());
					} catch (Throwable t) {
						Log.e("Thinkdroid", "ThinkdroidDRMHandler init failed !", t);
						initFailed = true;
					}
				}
			}
		}

		return (DrmHandler) instance;
	}
}
