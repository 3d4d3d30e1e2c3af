package com.tf.thinkdroid.manager;

/**
 * The interface for positioning
 */
public interface PositionListener
{
  /**
   * Call when the position is selected.
   * @param pageIndex The selected page
   */
  public void onPositionSelected(int pageIndex);
}
