package com.tf.thinkdroid.common.widget.popup;

/**
 * Told when a popup's flipper changes page (see {@link ViewFlipperChangeEvent} for the kinds).
 */
public interface ViewFlipperChangeListener {
	void onFlipperViewChanged(ViewFlipperChangeEvent event);
}
