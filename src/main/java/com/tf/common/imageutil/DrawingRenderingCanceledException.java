package com.tf.common.imageutil;

/**
 * Thrown by a drawing that finds it has been canceled.
 */
public class DrawingRenderingCanceledException extends RuntimeException {

	private static final long serialVersionUID = 4919281617218418102L;

	public DrawingRenderingCanceledException() {
		super("drawing canceled");
	}
}
