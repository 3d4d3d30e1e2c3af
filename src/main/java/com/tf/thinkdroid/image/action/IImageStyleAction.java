package com.tf.thinkdroid.image.action;

/**
 * Implemented by anything that can apply one of the numbered image styles.
 */
public interface IImageStyleAction {
  /** Key for the image style type. */
  public static final String IMAGE_STYLE = "imageStyle";
  
  /**
   * styleId is expected to match an ImageStyle type value, from 0 to 22.
   */
  public void applyStyle(int styleId);
}
