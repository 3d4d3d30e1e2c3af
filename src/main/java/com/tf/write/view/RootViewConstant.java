/*
 * Shared int constants: caret movement directions, colours for positive and negative display, and
 * display mode codes.
 */
package com.tf.write.view;

public interface RootViewConstant {
  /**
   * CTRL is -1, outside the 0 to 7 range of the direction codes, so it never equals one of them.
   */
  public static final int CTRL = -1;
  public static final int DIRECTION_LEFT = 0;
  public static final int DIRECTION_RIGHT = 1;
  public static final int DIRECTION_UP = 2;
  public static final int DIRECTION_DOWN = 3;
  public static final int DIRECTION_LINE_START = 4;
  public static final int DIRECTION_LINE_END = 5;
  public static final int DIRECTION_PAGE_UP = 6;
  public static final int DIRECTION_PAGE_DOWN = 7;

  /**
   * Colours are packed 0xAARRGGBB ints, and all four have alpha 0xff, so they are fully opaque.
   */
  public static final int NEGATIVE_FG = 0xffb8b3a2;
  public static final int NEGATIVE_BG = 0xff191816;
  public static final int POSITIVE_FG = 0xff212121;
  public static final int POSITIVE_BG = 0xffbdb5a0;

  public static final int DISPLAY_MODE_ORIGINAL = 0;
  public static final int DISPLAY_MODE_POSITIVE = 1;
  public static final int DISPLAY_MODE_NEGATIVE = 2;

}
