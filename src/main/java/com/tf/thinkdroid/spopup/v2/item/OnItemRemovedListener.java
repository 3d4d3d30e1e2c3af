package com.tf.thinkdroid.spopup.v2.item;

/**
 * The index argument comes from the owning list, or is -1 when sent straight from a remove button.
 */
public interface OnItemRemovedListener {
  /**
   * 
   * @param index if remove button clicked index is -1
   */
  public void onItemRemoved(int index);
}
