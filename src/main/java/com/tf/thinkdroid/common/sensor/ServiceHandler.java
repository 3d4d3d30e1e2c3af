package com.tf.thinkdroid.common.sensor;

import android.content.Context;

/**
 * Watches one device service and tells its listener of changes; a device's handler classes are
 * named by FeatureClasses.serviceHandlerClasses and made with (Context, ServiceChangeListener).
 */
public abstract class ServiceHandler {

	protected final Context context;
	protected final ServiceChangeListener listener;

	protected ServiceHandler(Context context, ServiceChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}
}
