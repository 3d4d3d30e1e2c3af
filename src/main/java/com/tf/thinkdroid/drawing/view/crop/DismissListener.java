/*
 * Callback fired by a touch-up that ends no drag in the crop view.
 */
package com.tf.thinkdroid.drawing.view.crop;

public interface DismissListener {
	public void onDismiss(); 
}
