package com.tf.thinkdroid.common.drm;

/**
 * A DRM handler that can also tell whether its DRM service is available on the device.
 */
public interface IThinkdroidDRMHandlerSpi extends com.tf.common.drm.DrmHandler {

	boolean isAvailable();
}
