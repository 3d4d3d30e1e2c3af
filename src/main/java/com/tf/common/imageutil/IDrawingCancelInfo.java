package com.tf.common.imageutil;

/**
 * Tells a drawing in progress whether it has been canceled.
 */
public interface IDrawingCancelInfo {
	boolean isCanceled();
}
