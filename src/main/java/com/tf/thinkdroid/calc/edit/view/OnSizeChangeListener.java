/*
 * Callback that receives a view's old and new width and height.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.View;

public interface OnSizeChangeListener {
	void sizeChanged(View v, int oldW, int oldH, int newW, int newH);
}
