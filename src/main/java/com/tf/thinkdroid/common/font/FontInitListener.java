package com.tf.thinkdroid.common.font;

/**
 * Told how the font preparation of FontInitTask ended.
 */
public interface FontInitListener {

	void onSuccess();

	void onFailure();
}
