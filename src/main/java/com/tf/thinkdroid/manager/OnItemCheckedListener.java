/*
 * Callback reporting a file item's new checked state.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

public interface OnItemCheckedListener {
  public void onItemChecked(FileItem item, boolean checked);
}
