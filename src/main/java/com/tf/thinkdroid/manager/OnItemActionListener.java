/*
 * Callback run when an action is taken on a file item.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

public interface OnItemActionListener {
  public void onItemAction(FileItem item);
}
