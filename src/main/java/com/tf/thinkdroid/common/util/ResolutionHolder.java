/*
 * Stores the resolution AwtToolkit passes to applyValue and returns it from readValue, refusing to
 * read until a positive value is stored.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.awt.AwtToolkit;

public final class ResolutionHolder extends AwtToolkit {
    
	private int resolution;
	
	/**
	 * @see com.tf.common.awt.AwtToolkit#applyValue(int)
	 */
	@Override
	protected final void applyValue(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * @see com.tf.common.awt.AwtToolkit#readValue()
	 */
	@Override
	protected final int readValue() {
		// Zero or negative counts as unset, which includes the default 0 before applyValue runs.
		if (resolution <= 0) {
			throw new IllegalStateException("resolution is not set");
		}
		return resolution;
	}
}
