/*
 * Callback run when a file item's menu is requested.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

public interface OnItemMenuListener {
  public void onItemMenu(FileItem item);
}
