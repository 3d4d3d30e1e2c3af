/*
 * Callback for a selection change, passed the view and an index.
 */
package com.tf.thinkdroid.show.common.widget.interfaces;

import android.view.View;

public interface OnSelectionChangeListener {
	public void onSelectionChange(View v, int index);
}
