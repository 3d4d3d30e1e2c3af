package com.tf.thinkdroid.common.widget.actionbar;

/**
 * the class implements this interface is informed when property of an item is changed.
 */
public interface IItemPropertyChangeListener {
  /**
   * override this method. It's informed when property of an item is changed.
   * 
   * @param actionId
   *          the id of a action
   * @param itemId
   *          the id of the item
   * @param key
   *          key of the property
   * @param oldProperty
   *          the old property
   * @param newProperty
   *          a new property
   */
  public void propertyChange(int actionId, int itemId, String key, Object oldProperty, Object newProperty);
}
