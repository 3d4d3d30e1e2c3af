package com.tf.common.imageutil;

/**
 * A renderer whose drawing can be canceled.
 */
public interface CancelableRenderer extends IDrawingCancelInfo {
}
