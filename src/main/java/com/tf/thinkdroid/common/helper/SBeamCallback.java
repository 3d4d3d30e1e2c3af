package com.tf.thinkdroid.common.helper;

/**
 * A screen that hands its document to S Beam; SBeamUriObserver calls it when the content changes.
 */
public interface SBeamCallback {

	void setSBeamUris();
}
