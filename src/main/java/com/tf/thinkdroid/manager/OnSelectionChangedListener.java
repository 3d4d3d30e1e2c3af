/*
 * Callback run after the current selection changes; it takes no arguments.
 */
package com.tf.thinkdroid.manager;

public interface OnSelectionChangedListener {
  public void onSelectionChanged();
}
