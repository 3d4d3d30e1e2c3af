package com.tf.common.imageutil.jproxy;

/**
 * <p>The interface that allows client of image rendering modules to cancel the rendering task.</p>
 */
public interface IDrawingCancelInfoProxy {
	/**
	 * Polled by rendering code; returning true asks an in-progress drawing to stop.
	 */
	public boolean isCanceled();
}
