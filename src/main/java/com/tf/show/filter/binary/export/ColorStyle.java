/*
 * Mutable bundle of fill and line type codes with foreground and background colors; transparency
 * starts at zero.
 */
package com.tf.show.filter.binary.export;

import java.awt.Color;

public final class ColorStyle {
  public int fillType;
  public int lineType;
  public Color foregroundColor;
  public Color backgroundColor;
  public int transparency = 0;
}
