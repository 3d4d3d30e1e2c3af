/*
 * Four rendering mode codes, numbered 0 to 3 and running from normal to fastest.
 */
package com.tf.write.view;

public interface IRenderingMode {
  public static final int NORMAL_RENDERING_MODE = 0;
  public static final int FAST_RENDERING_MODE = 1;
  public static final int VERY_FAST_RENDERING_MODE = 2;
  public static final int FASTEST_RENDERING_MODE = 3;
}
